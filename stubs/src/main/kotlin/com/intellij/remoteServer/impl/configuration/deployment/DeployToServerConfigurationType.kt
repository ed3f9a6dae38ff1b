// Stand-in for the IDE host's DeployToServerConfigurationType: the run configuration type made for a server type, with a factory
// for each of its singleton deployment source types.
package com.intellij.remoteServer.impl.configuration.deployment

import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.ConfigurationType
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.ServerType
import com.intellij.remoteServer.configuration.deployment.DeploymentSourceType
import com.intellij.remoteServer.configuration.deployment.SingletonDeploymentSourceType
import java.util.concurrent.ConcurrentHashMap

class DeployToServerConfigurationType<C>(val serverType: ServerType<C>) : ConfigurationType {
  private val factories = ConcurrentHashMap<DeploymentSourceType, ConfigurationFactory>()

  override val displayName: String get() = serverType.getDeploymentConfigurationTypePresentableName()

  override val id: String get() = serverType.getDeploymentConfigurationFactoryId() + "-deploy"

  /** The factory of configurations deploying a source of [sourceType], with the source set where the type has a single one. */
  fun getFactoryForType(sourceType: DeploymentSourceType): ConfigurationFactory = factories.computeIfAbsent(sourceType) {
    object : ConfigurationFactory(this) {
      override val id: String get() = sourceType.id

      override fun createTemplateConfiguration(project: Project): RunConfiguration =
        DeployToServerRunConfiguration<Any, Any>(project, displayName, serverType).apply {
          deploymentSource = (sourceType as? SingletonDeploymentSourceType)?.singletonSource
        }
    }
  }
}
