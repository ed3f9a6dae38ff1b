// Stand-in for the IDE host's DeploymentConfigurationManager: a project's run configurations that deploy to a server type.
package com.intellij.remoteServer.configuration.deployment

import com.intellij.execution.RunManager
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.ServerType
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfiguration

class DeploymentConfigurationManager private constructor(private val project: Project) {
  fun getDeploymentConfigurations(serverType: ServerType<*>): List<RunnerAndConfigurationSettings> =
    RunManager.getInstance(project).allSettings.filter { (it.configuration as? DeployToServerRunConfiguration<*, *>)?.serverType == serverType }

  companion object {
    /**
     * Makes a new manager on each call, unlike the host's one service per project.
     */
    @JvmStatic fun getInstance(project: Project): DeploymentConfigurationManager = DeploymentConfigurationManager(project)
  }
}
