package com.intellij.platform.searchEverywhere.frontend.providers.actions

import org.jetbrains.annotations.ApiStatus

/** A leased decisions endpoint, released with [close]. */
@ApiStatus.Internal
interface SeDecisionsEndpointLease {
  val url: String
  val headers: Map<String, String>

  /**
   * Releases the lease; call it once the endpoint is no longer needed.
   */
  suspend fun close()

  /** Reports that the endpoint refused a request with [statusCode]. */
  fun refused(statusCode: Int) {}
}
