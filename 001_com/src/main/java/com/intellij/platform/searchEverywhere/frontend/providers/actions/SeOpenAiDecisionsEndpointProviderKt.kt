@file:JvmName("SeOpenAiDecisionsEndpointProviderKt")

package com.intellij.platform.searchEverywhere.frontend.providers.actions

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
const val OPENAI_API_URL: String = "https://api.openai.com/v1"

/**
 * Pairs the key and its store with the OpenAI base URL, or the one the system property `search.everywhere.decisions.url` names.
 */
@ApiStatus.Internal
fun openAiKeyLease(key: String, keyStore: SeOpenAiKeyStore): SeDecisionsEndpointLease =
  apiKeyLease(System.getProperty("search.everywhere.decisions.url") ?: OPENAI_API_URL, key, keyStore)
