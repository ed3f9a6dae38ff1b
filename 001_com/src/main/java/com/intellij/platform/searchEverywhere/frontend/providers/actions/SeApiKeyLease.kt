package com.intellij.platform.searchEverywhere.frontend.providers.actions

/**
 * The key of [keyStore], sent as a bearer token. Refusals by the API are reported back to that store.
 */
internal class SeApiKeyLease(
  override val url: String,
  private val key: String,
  private val keyStore: SeApiKeyStore,
) : SeDecisionsEndpointLease {
  /**
   * Fixed at construction, so a key set later is only sent by a new lease.
   */
  override val headers: Map<String, String> = mapOf("Authorization" to "Bearer $key")

  override fun refused(statusCode: Int) {
    keyStore.refused(key, statusCode)
  }

  override suspend fun close() {
    // A bearer key needs no cleanup, so closing is a no-op.
  }

  /**
   * Only header names are listed, so the key itself stays out of the text.
   */
  override fun toString(): String =
    "the API at $url with the personal ${keyStore.kind.keyName} (headers=${headers.keys})"
}
