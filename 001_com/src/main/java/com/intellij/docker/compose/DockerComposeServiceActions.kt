package com.intellij.docker.compose

import com.intellij.docker.ConfigureNewRunConfig
import com.intellij.docker.DockerRunConfigurationCreator
import com.intellij.docker.EditExistingRunConfig
import com.intellij.docker.FireAsTemporaryRunConfigAction
import com.intellij.docker.RunExistingRunConfig
import com.intellij.docker.deployment.DockerRunConfig
import com.intellij.docker.deploymentSource.DockerComposeDeploymentSourceType
import com.intellij.docker.utils.allServersExceptKnowns
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.annotations.ApiStatus

/**
 * The gutter actions of a compose file: its Docker Compose run configurations for [services] (run, edit), then a run on
 * each Docker connection that has none of them, and a new configuration.
 */
@ApiStatus.Internal
sealed class DockerComposeServiceActions(private val helper: DockerRunConfigurationCreator, private val file: VirtualFile) {
  /** The services a run configuration of these actions brings up; none: all of them. */
  protected abstract val services: List<String>

  class ForAllServices(helper: DockerRunConfigurationCreator, file: VirtualFile) : DockerComposeServiceActions(helper, file) {
    override val services: List<String> = emptyList()
  }

  class ForSingleService(serviceName: String, helper: DockerRunConfigurationCreator, file: VirtualFile) : DockerComposeServiceActions(helper, file) {
    override val services: List<String> = listOf(serviceName)
  }

  fun createActions(): List<AnAction> {
    val project = helper.project
    val sourceType = DockerComposeDeploymentSourceType.getInstance()
    val knowns = DockerRunConfig.Wrapper.dockerConfigs(project, file, sourceType).filter { it.deploymentConfiguration.services == services }
    val remainingServers = knowns.allServersExceptKnowns(project)

    val unknowns = mutableListOf<AnAction>()
    for (server in remainingServers) {
      unknowns += object : FireAsTemporaryRunConfigAction(helper, file, sourceType, server) {
        override fun customize(runConfigWrapper: DockerRunConfig.Wrapper?) {
          runConfigWrapper?.let { this@DockerComposeServiceActions.customize(it) }
        }
      }
    }
    // A new configuration goes to the first connection that has none, else to no connection when there is none at all.
    if (remainingServers.isNotEmpty() || emptyList<DockerRunConfig.Wrapper>().allServersExceptKnowns(project).isEmpty()) {
      unknowns += object : ConfigureNewRunConfig(helper, file, sourceType, remainingServers.firstOrNull()) {
        override fun customize(runConfigWrapper: DockerRunConfig.Wrapper) = this@DockerComposeServiceActions.customize(runConfigWrapper)
      }
    }

    val result = knowns.flatMap { listOf(RunExistingRunConfig(helper, it), EditExistingRunConfig(helper, it)) }.toMutableList<AnAction>()
    if (result.isNotEmpty() && unknowns.isNotEmpty()) result += Separator()
    return result + unknowns
  }

  private fun customize(runConfigWrapper: DockerRunConfig.Wrapper) {
    runConfigWrapper.applyToConfig { it.services = services.toMutableList() }
  }
}
