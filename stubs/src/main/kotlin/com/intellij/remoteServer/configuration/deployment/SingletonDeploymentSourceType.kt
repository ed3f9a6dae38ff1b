// Stand-in for the IDE host's SingletonDeploymentSourceType: a deployment source type with one source, shown with a name and an icon.
package com.intellij.remoteServer.configuration.deployment

import javax.swing.Icon

abstract class SingletonDeploymentSourceType(id: String, val presentableName: String, val icon: Icon) : DeploymentSourceType(id) {
  open fun isEditableInDumbMode(): Boolean = false

  /** The one source of this type. */
  val singletonSource: DeploymentSource by lazy {
    object : DeploymentSource {
      override fun getType(): DeploymentSourceType = this@SingletonDeploymentSourceType
    }
  }
}
