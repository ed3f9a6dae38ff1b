// Stand-in for the IDE host's DeployToServerRunConfiguration and its extensions manager: a run configuration that deploys a source,
// with its deployment settings, to a named server of a server type.
package com.intellij.remoteServer.impl.configuration.deployment

import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.ServerType
import com.intellij.remoteServer.configuration.deployment.DeploymentConfigurator
import com.intellij.remoteServer.configuration.deployment.DeploymentSource
import com.intellij.remoteServer.configuration.deployment.SingletonDeploymentSourceType

class DeployToServerRunConfiguration<S, D>(private val project: Project, private var name: String, val serverType: ServerType<*>) :
  RunConfiguration {
  /** The name of the server deployed to; null where none is chosen. */
  var serverName: String? = null

  var deploymentSource: DeploymentSource? = null

  var deploymentConfiguration: D? = null

  override fun getProject(): Project = project

  override fun getName(): String = name

  override fun setName(name: String) {
    this.name = name
  }

  /** The name the server type's configurator suggests for the source and settings; the source's name where it suggests none. */
  fun suggestedName(): String? {
    val source = deploymentSource ?: return null
    @Suppress("UNCHECKED_CAST") val configurator = serverType.createDeploymentConfigurator(project) as DeploymentConfigurator<D, *>
    return deploymentConfiguration?.let { configurator.suggestConfigurationName(source, it) }
           ?: (source.getType() as? SingletonDeploymentSourceType)?.presentableName
  }

  /** A copy whose deployment settings are a copy made through their persisted state. */
  override fun clone(): DeployToServerRunConfiguration<S, D> = DeployToServerRunConfiguration<S, D>(project, name, serverType).also { copy ->
    copy.serverName = serverName
    copy.deploymentSource = deploymentSource
    copy.deploymentConfiguration = deploymentConfiguration?.let { original ->
      @Suppress("UNCHECKED_CAST")
      if (original !is PersistentStateComponent<*>) original
      else (original.javaClass.getDeclaredConstructor().newInstance() as PersistentStateComponent<Any>).also { it.loadState(original) } as D
    }
  }
}

class DeployToServerRunConfigurationExtensionsManager private constructor() {
  /** Lets the registered extensions add to a new configuration; the host stand-in has none. */
  fun extendCreatedConfiguration(configuration: DeployToServerRunConfiguration<*, *>) {}

  companion object {
    private val instance = DeployToServerRunConfigurationExtensionsManager()

    @JvmStatic fun getInstance(): DeployToServerRunConfigurationExtensionsManager = instance
  }
}
