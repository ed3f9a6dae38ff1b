package com.intellij.platform.searchEverywhere.frontend.providers.actions

/**
 * A Jev API route which decides the base URL, the API calling format, and the default model.
 */
internal enum class SeJevRoute(val baseUrl: String, val api: SeDecisionsApi, val defaultModel: String) {
  /**
   * forKey picks a route by prefix alone, so any key without the OpenRouter prefix lands here.
   */
  TYPESAFE("https://api.typesafe.ai/v1", SeDecisionsApi.TYPESAFE, "jev-latest"),
  OPENROUTER("https://openrouter.ai/api/alpha", SeDecisionsApi.OPENROUTER, "~typesafe/jev-latest"),
  ;

  companion object {
    /** A key with the OpenRouter prefix goes through OpenRouter, any other key through typesafe.ai. */
    fun forKey(key: String): SeJevRoute = if (key.startsWith(OPENROUTER_KEY_PREFIX)) OPENROUTER else TYPESAFE
  }
}
