// Stand-in for the IDE host's DeploymentSourceType: a kind of thing a run configuration deploys to a server (registered as a `remoteServer.deploymentSource.type` extension).
package com.intellij.remoteServer.configuration.deployment

import com.intellij.openapi.extensions.ExtensionPointName

abstract class DeploymentSourceType(val id: String) {
  companion object {
    @JvmField val EP_NAME: ExtensionPointName<DeploymentSourceType> = ExtensionPointName("com.intellij.remoteServer.deploymentSource.type")

    /** The registered instance of [type]. */
    @JvmStatic fun <T : DeploymentSourceType> findExtension(type: Class<T>): T =
      EP_NAME.findExtension(type) ?: error("${type.name} is not registered")
  }
}
