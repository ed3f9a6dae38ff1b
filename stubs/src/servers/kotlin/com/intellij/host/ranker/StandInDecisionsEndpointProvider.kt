// Stand-in setting for the decisions endpoint: leases the stored OpenAI key at the URL of the system property `search.everywhere.decisions.url` (a StandInRankingServer).
package com.intellij.host.ranker

import com.intellij.openapi.components.serviceAsync
import com.intellij.platform.searchEverywhere.frontend.providers.actions.SeDecisionsEndpointLease
import com.intellij.platform.searchEverywhere.frontend.providers.actions.SeDecisionsEndpointProvider
import com.intellij.platform.searchEverywhere.frontend.providers.actions.SeOpenAiKeyStore
import com.intellij.platform.searchEverywhere.frontend.providers.actions.apiKeyLease

class StandInDecisionsEndpointProvider : SeDecisionsEndpointProvider {
  override val id: String get() = "stand-in ranking server"

  override suspend fun acquire(): SeDecisionsEndpointLease? {
    val url = System.getProperty("search.everywhere.decisions.url") ?: return null
    val keyStore = serviceAsync<SeOpenAiKeyStore>()
    return apiKeyLease(url, keyStore.getKey() ?: return null, keyStore)
  }
}
