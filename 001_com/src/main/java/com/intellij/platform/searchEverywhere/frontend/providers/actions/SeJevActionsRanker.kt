package com.intellij.platform.searchEverywhere.frontend.providers.actions

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.util.registry.RegistryManager

/**
 * Ranks available actions with a remote model, routed by the key in [SeJevKeyStore]:
 * an OpenRouter key goes through OpenRouter, any other key through typesafe.ai.
 *
 * Set the [MODEL_REGISTRY_KEY] registry value to run a specific model;
 * it defaults to the route's default model.
 */
internal class SeJevActionsRanker : SeActionsRanker {
  override val id: String get() = "jev"
  override val diagnosticName: String get() = "Jev"

  override suspend fun openSession(): SeActionsRankerSession? {
    // A blank or whitespace-only registry value counts as unset, so the route's default model is
    // used.
    val model = RegistryManager.getInstanceAsync()
      .stringValue(MODEL_REGISTRY_KEY)?.trim()?.takeIf { it.isNotEmpty() }

    val application = ApplicationManager.getApplication() as ComponentManagerEx
    val rankerService = application.getServiceAsync(SeDecisionsActionsRankerService::class.java)
    val keyStore = application.getServiceAsync(SeJevKeyStore::class.java)

    // Without a stored key no session is opened, and the caller gets null.
    val key = keyStore.getKey() ?: return null
    // The route follows the key's prefix, e.g. "sk-or-…" goes to OpenRouter.
    val route = SeJevRoute.forKey(key)
    val apiKey = apiKeyLease(System.getProperty("search.everywhere.decisions.url") ?: route.baseUrl, key, keyStore)
    return SeDecisionsActionsRankerSession(apiKey, model ?: route.defaultModel, rankerService.client, rankerService.scope, route.api)
  }
}

private const val MODEL_REGISTRY_KEY: String = "search.everywhere.actions.ranker.jev.model"

/** Prefix of OpenRouter keys. */
internal const val OPENROUTER_KEY_PREFIX: String = "sk-or-"
