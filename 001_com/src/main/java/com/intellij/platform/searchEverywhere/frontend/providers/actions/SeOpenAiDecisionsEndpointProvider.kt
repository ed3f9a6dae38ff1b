/*
 * Turns a stored OpenAI key into a decisions endpoint lease by fetching the key store service
 * asynchronously and handing the key and the store to openAiKeyLease.
 */
package com.intellij.platform.searchEverywhere.frontend.providers.actions

import com.intellij.openapi.components.serviceAsync
import org.jetbrains.annotations.ApiStatus

/** Leases the OpenAI API key stored in [SeOpenAiKeyStore]. */
@ApiStatus.Internal
class SeOpenAiDecisionsEndpointProvider : SeDecisionsEndpointProvider {
  override val id: String get() = "OpenAI API key"

  override suspend fun acquire(): SeDecisionsEndpointLease? {
    val keyStore = serviceAsync<SeOpenAiKeyStore>()
    // Without a stored key there is no lease, so acquire returns null.
    val key = keyStore.getKey() ?: return null
    return openAiKeyLease(key, keyStore)
  }
}
