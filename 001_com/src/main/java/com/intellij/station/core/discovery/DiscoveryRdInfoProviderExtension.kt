package com.intellij.station.core.discovery

import com.intellij.openapi.extensions.ExtensionPointName

/** Adds the remote development status to the IDE's discovery status. */
interface DiscoveryRdInfoProviderExtension {
  fun remoteDevStatus(): Map<String, String>?

  companion object {
    private val EP_NAME = ExtensionPointName<DiscoveryRdInfoProviderExtension>("com.intellij.station.core.discoveryRdInfoProvider")

    fun getRemoteDevStatus(): Map<String, String>? = EP_NAME.extensionList.firstNotNullOfOrNull { it.remoteDevStatus() }
  }
}
