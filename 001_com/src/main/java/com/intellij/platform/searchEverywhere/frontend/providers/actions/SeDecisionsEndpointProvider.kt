package com.intellij.platform.searchEverywhere.frontend.providers.actions

import com.intellij.openapi.extensions.ExtensionPointName
import org.jetbrains.annotations.ApiStatus

/** Extension that hands out decisions endpoints. */
@ApiStatus.Internal
interface SeDecisionsEndpointProvider {
  val id: String

  /** Requests an endpoint, or null when none is available. */
  suspend fun acquire(): SeDecisionsEndpointLease?

  companion object {
    // Implementations register under this name. Since acquire can return null, callers must handle
    // having no endpoint.
    val EP_NAME: ExtensionPointName<SeDecisionsEndpointProvider> =
      ExtensionPointName("com.intellij.searchEverywhere.decisionsEndpointProvider")
  }
}
