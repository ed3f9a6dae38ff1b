// Stand-in for the IDE host's environment API (eel): making a descriptor's environment ready before a project opens on it.
package com.intellij.platform.eel.provider

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelDescriptor

/** A plug-in's start of the environments it knows; null for a descriptor of another kind. */
interface EelEnvironmentInitializer {
  suspend fun tryInitialize(descriptor: EelDescriptor): EelApi?

  companion object {
    val EP_NAME: ExtensionPointName<EelEnvironmentInitializer> = ExtensionPointName("com.intellij.eelEnvironmentInitializer")
  }
}

object EelInitialization {
  /** The first registered initializer that knows [descriptor] starts its environment; else its machine gives it. */
  suspend fun runEelInitialization(descriptor: EelDescriptor) {
    EelEnvironmentInitializer.EP_NAME.extensionList.firstNotNullOfOrNull { it.tryInitialize(descriptor) } ?: descriptor.toEelApi()
  }
}
