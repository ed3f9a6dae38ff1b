/*
 * Starts Docker deploy-to-server run configurations under the Run executor. Settings are first
 * wrapped, which also confirms they deploy to Docker. The run configuration's server name is then
 * resolved to a Docker server. A deployment task built from the source, the deployment settings
 * and the environment goes to that server's connection once the connection is ready. The deploy
 * happens in a future callback, so execute returns before it starts.
 */
package com.intellij.docker.deployment

import com.intellij.docker.DockerCloudType
import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.DockerServerRuntimesManager
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.DockerRuntimeBase
import com.intellij.docker.runtimes.deploy
import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.runners.ProgramRunner
import com.intellij.execution.runners.RunnerSettings
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.configuration.RemoteServersManager
import com.intellij.remoteServer.configuration.deployment.DeploymentSource
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfiguration
import com.intellij.remoteServer.runtime.deployment.DeploymentTask
import org.jetbrains.annotations.ApiStatus

/**
 * Runs a Docker run configuration: deploys its source with its settings on its Docker server, through the server's runtimes
 * manager (the server type's own connector refuses to deploy).
 */
@ApiStatus.Internal
class DockerDeploymentRunner : ProgramRunner<RunnerSettings> {
  /**
   * Refuses every executor but the default Run one, and any profile that is not a deploy-to-server
   * configuration of the Docker server type.
   */
  override fun canRun(executorId: String, profile: RunProfile): Boolean =
    executorId == DefaultRunExecutor.getRunExecutorInstance().id &&
    (profile as? DeployToServerRunConfiguration<*, *>)?.serverType == DockerCloudType.getInstance()

  override fun execute(environment: ExecutionEnvironment) {
    // Settings that do not deploy to Docker end the call without an error.
    val wrapper = environment.runnerAndConfigurationSettings?.let(DockerRunConfig.Wrapper::wrapIfDocker) ?: return
    // A missing server name, or a name with no matching Docker server, fails the run with an error
    // naming the run configuration.
    val server = wrapper.config.serverName?.let { RemoteServersManager.getInstance().findByName(it, DockerCloudType.getInstance()) }
                 ?: throw ExecutionException(DockerBundle.message("DockerDeploymentRunner.error.no.server", wrapper.runConfigName))
    // The non-null assertion requires the run configuration to have a deployment source set.
    val source = wrapper.config.deploymentSource!!
    // The task reads the deployment configuration through the wrapper at each call instead of
    // holding a copy of it.
    val task = object : DeploymentTask<DockerDeploymentConfiguration> {
      override fun getSource(): DeploymentSource = source
      override fun getConfiguration(): DockerDeploymentConfiguration = wrapper.deploymentConfiguration
      override fun getProject(): Project = environment.project
      override fun getExecutionEnvironment(): ExecutionEnvironment = environment
    }
    // The deploy runs in the thenAccept callback of the connection future. Nothing here waits on
    // or inspects the future that thenAccept returns.
    DockerServerRuntimesManager.getInstance(environment.project).getOrCreateConnection(server)
      .thenAccept { it.deploy<DockerRuntimeBase>(task) }
  }
}
