// Stand-in for the IDE host's ServerType: a kind of remote server (registered as a `remoteServer.type` extension), its configurations, settings form, connector and deployment sources.
package com.intellij.remoteServer

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.configuration.deployment.DeploymentConfigurator
import com.intellij.remoteServer.configuration.deployment.SingletonDeploymentSourceType
import com.intellij.remoteServer.runtime.ServerConnector
import com.intellij.remoteServer.runtime.ServerTaskExecutor
import javax.swing.Icon

abstract class ServerType<C>(val id: String) {
  abstract val presentableName: String

  abstract val icon: Icon

  abstract fun createDefaultConfiguration(): C

  abstract fun createServerConfigurable(configuration: C): RemoteServerConfigurable

  open fun createServerConfigurable(project: Project, configuration: C): RemoteServerConfigurable = createServerConfigurable(configuration)

  open fun getDeploymentConfigurationTypePresentableName(): String = presentableName

  open fun getDeploymentConfigurationFactoryId(): String = id

  abstract fun createDeploymentConfigurator(project: Project): DeploymentConfigurator<*, C>

  open fun getSingletonDeploymentSourceTypes(): List<SingletonDeploymentSourceType> = emptyList()

  open fun mayHaveProjectSpecificDeploymentSources(): Boolean = true

  abstract fun createConnector(configuration: C, asyncTasksExecutor: ServerTaskExecutor): ServerConnector<*>

  open fun getCustomToolWindowId(): String? = null

  open fun getHelpTopic(): String? = null

  open fun canAutoDetectConfiguration(): Boolean = false

  companion object {
    @JvmField val EP_NAME: ExtensionPointName<ServerType<*>> = ExtensionPointName("com.intellij.remoteServer.type")
  }
}
