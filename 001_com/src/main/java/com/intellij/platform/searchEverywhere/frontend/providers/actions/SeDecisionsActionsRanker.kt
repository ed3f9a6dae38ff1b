/*
 * Opens ranking sessions that send action candidates to a decisions endpoint. Each session
 * combines a leased endpoint, the model name read from the registry, and the HTTP client and scope
 * shared across the application.
 */
package com.intellij.platform.searchEverywhere.frontend.providers.actions

import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.util.registry.RegistryManager

/** Ranks available actions with the model of [MODEL_REGISTRY_KEY] at the first endpoint a [SeDecisionsEndpointProvider] hands out. */
internal class SeDecisionsActionsRanker : SeActionsRanker {
  override val id: String get() = "decisions"
  override val diagnosticName: String get() = "Decisions"

  override suspend fun openSession(): SeActionsRankerSession? {
    // With no endpoint lease no session can be opened, so null is returned before the service or
    // registry is touched.
    val lease = acquireDecisionsEndpoint() ?: return null
    val rankerService = serviceAsync<SeDecisionsActionsRankerService>()
    val model = RegistryManager.getInstanceAsync().stringValue(MODEL_REGISTRY_KEY).trim()
    return SeDecisionsActionsRankerSession(lease, model, rankerService.client, rankerService.scope)
  }
}

private const val MODEL_REGISTRY_KEY: String = "search.everywhere.actions.ranker.decisions.model"
