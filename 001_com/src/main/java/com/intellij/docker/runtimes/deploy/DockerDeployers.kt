@file:ApiStatus.Internal

package com.intellij.docker.runtimes.deploy

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.agent.DockerAgentSourceType
import com.intellij.docker.deploymentSource.DockerFileDeploymentSourceType
import com.intellij.docker.getSourceFile
import com.intellij.docker.resolveFile
import com.intellij.docker.runtimes.ComposeApplicationRuntime
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.DockerDeferredRuntime
import com.intellij.docker.runtimes.DockerImageRuntimeImpl
import com.intellij.docker.runtimes.DockerRuntimeContext
import com.intellij.docker.agent.compose.cli.DockerComposeUpCliBuilder
import com.intellij.remoteServer.runtime.deployment.DeploymentTask
import com.intellij.util.execution.ParametersListUtil
import java.io.File
import java.nio.file.Path
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

/** Does a deployment of a Docker run configuration, printing to the deferred runtime's log, and gives the runtime it made. */
interface DockerDeployer<T> {
  /** The title of the deployment's log tab; null for the default. */
  val tabTitle: @Nls String?

  suspend fun deploy(self: DockerDeferredRuntime<T>, name: String): T
}

/**
 * Builds or pulls the image of a Dockerfile or image deployment and, unless only the image is wanted, creates and
 * starts its container: the result is the container's runtime, or the image's.
 */
class DockerContainerOrImageDeployer<T>(private val context: DockerRuntimeContext, val task: DeploymentTask<DockerDeploymentConfiguration>)
  : DockerDeployer<T> {
  override val tabTitle: String? = null

  override suspend fun deploy(self: DockerDeferredRuntime<T>, name: String): T {
    val configuration = task.configuration
    val file = task.project.getSourceFile(configuration) ?: File(configuration.sourceFilePath.orEmpty())
    val sourceType = if (task.source.getType() is DockerFileDeploymentSourceType) DockerAgentSourceType.FILE else DockerAgentSourceType.IMAGE
    val deployment = context.agent.createDeployment(DockerAgentDeploymentConfigImpl(file, configuration, this, sourceType)) { it }
    self.pipe.printInfo(name)
    val result = withContext(self.pipe) { deployment.deploy() }
    val container = result.createdAgentContainer
    @Suppress("UNCHECKED_CAST")
    return (if (container != null) DockerApplicationRuntime(context, container, task.project)
            else DockerImageRuntimeImpl(context, result.agentImage ?: error("No image ${result.imageId}"), task.project)) as T
  }

  companion object {
    /** A command line as the words it runs, `sh -c "a b"` giving `sh`, `-c`, `a b`; none for a blank one. */
    fun parseToCommandLine(commandLine: String?): Array<String?> =
      commandLine?.takeIf { it.isNotBlank() }?.let { ParametersListUtil.parseToArray(it) } ?: emptyArray()
  }
}

/**
 * Runs `docker compose up` of a compose deployment; a later deployment of the same project is appended to it, and
 * each runs with the files and services of its own configuration. The result is the compose project's runtime.
 */
class DockerComposeDeployer(private val context: DockerRuntimeContext, task: DeploymentTask<DockerDeploymentConfiguration>)
  : DockerDeployer<ComposeApplicationRuntime> {
  private val myTasks = mutableListOf(task)

  override val tabTitle: String? = null

  fun appendDeploymentTask(task: DeploymentTask<DockerDeploymentConfiguration>) {
    synchronized(myTasks) { myTasks += task }
  }

  override suspend fun deploy(self: DockerDeferredRuntime<ComposeApplicationRuntime>, name: String): ComposeApplicationRuntime {
    val task = synchronized(myTasks) { myTasks.last() }
    val configuration = task.configuration
    val projectName = task.computeComposeProjectName(context)
    val files = (listOfNotNull(configuration.sourceFilePath) + configuration.secondarySourceFiles)
      .mapNotNull { task.project.resolveFile(it)?.toPath() }
    val up = DockerComposeUpCliBuilder().withDetached(true).withServices(*configuration.services.toTypedArray())
    configuration.upScaledServices.forEach { (service, number) -> up.withServiceScaled(service, number) }
    val runtime = ComposeApplicationRuntime(context, projectName, task.project)
    runtime.executeCli(up.withFiles(files).withProjectName(projectName)) { self.pipe.print(it) }
    return runtime
  }
}

/** The compose project a deployment makes: the name it is given, else the one compose gives its first file's folder. */
fun DeploymentTask<DockerDeploymentConfiguration>.computeComposeProjectName(context: DockerRuntimeContext): String {
  val configuration = configuration
  val folder = project.resolveFile(configuration.sourceFilePath)?.toPath()?.parent ?: Path.of(project.basePath ?: ".")
  return ComposeApplicationRuntime.computeEnvVarAwareProjectName(folder, configuration.composeProjectName.takeIf { it.isNotBlank() })
}
