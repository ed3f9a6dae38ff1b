@file:ApiStatus.Internal

package com.intellij.docker.runtimes

import com.intellij.docker.DockerComposeStatus
import com.intellij.docker.agent.cli.compose.AbstractDockerComposeCmdCliBuilder
import com.intellij.docker.agent.cli.Cli
import com.intellij.docker.utils.DockerCliTerminalPipe
import com.intellij.docker.compose.cli.DockerComposeCliUtil
import com.intellij.docker.connection.createDockerComposeCli
import com.intellij.docker.runtimes.DockerRuntime.Companion.getDeferredRuntime
import com.intellij.docker.view.details.compose.DockerComposeProjectDashboardTab
import com.intellij.execution.services.ServiceViewItemState
import com.intellij.ide.projectView.PresentationData
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.MessageType
import java.nio.file.Files
import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus

/** Name of the environment variable that sets the compose project name. */
private const val COMPOSE_PROJECT_NAME_ENV = "COMPOSE_PROJECT_NAME"

/**
 * A compose project in the tree: its services, and the commands that act on all of them.
 */
class ComposeApplicationRuntime(context: DockerRuntimeContext, val composeProjectName: String, project: Project)
  : DockerRuntimeBase(context, project), com.intellij.docker.runtimes.presentation.api.DockerParentRuntimePresentationInterface {

  override val presentableName: String
    get() = composeProjectName

  val serviceRuntimes: List<ComposeServiceRuntime>
    get() = context.runtimesManager.findComposeServices(composeProjectName)

  /** The files of all services, in the order they were first seen. */
  val composeFiles: Set<Path>
    get() = serviceRuntimes.flatMapTo(LinkedHashSet()) { it.composeFiles }

  /** Commands need the project's files; without them the project is only shown. */
  val isValidRuntime: Boolean
    get() = composeFiles.isNotEmpty()

  val isAllServicesWithoutContainers: Boolean
    get() = serviceRuntimes.all { it.containers.isEmpty() }

  val isAnyServiceRunning: Boolean
    get() = serviceRuntimes.any { it.isAnyContainerRunning() }

  val deferredRuntime: DockerDeferredRuntime<ComposeApplicationRuntime>?
    get() = getDeferredRuntime()

  override val detailsProvider: DockerRuntimeDetailsProvider = DockerRuntimeDetailsProvider { tabManager ->
    listOf(DockerComposeProjectDashboardTab(tabManager, this))
  }

  init {
    updateStatus()
  }

  override val children: List<com.intellij.docker.runtimes.presentation.api.DockerRuntimePresentationInterface>
    get() = serviceRuntimes

  override fun getNodePresentation(state: ServiceViewItemState): PresentationData = ComposePresentableDelegate(this).getNodePresentation(state)

  /** The worst state of the services wins: an error, then unhealthy, then running, then stopped. */
  fun updateStatus() {
    val statuses = serviceRuntimes.map { (it.status as? DockerComposeStatus)?.status ?: it.serviceStatus }
    val status = when {
      statuses.isEmpty() || statuses.all { it == ComposeServiceStatus.WITHOUT_CONTAINERS } -> ComposeServiceStatus.WITHOUT_CONTAINERS
      ComposeServiceStatus.ERROR in statuses -> ComposeServiceStatus.ERROR
      ComposeServiceStatus.UNHEALTHY in statuses -> ComposeServiceStatus.UNHEALTHY
      statuses.any { it == ComposeServiceStatus.UP || it == ComposeServiceStatus.HEALTHY } -> ComposeServiceStatus.UP
      else -> ComposeServiceStatus.STOPPED
    }
    runtimeStatusState.value = DockerComposeStatus.Project(status)
  }

  suspend fun down() {
    executeCli(DockerComposeCliUtil.buildDownCommand(context.serverConfiguration).withFiles(composeFiles).withProjectName(composeProjectName),
               null)
  }

  suspend fun restartAllRunningServices() {
    for (service in serviceRuntimes.filter { it.isAnyContainerRunning() }) service.restartService()
  }

  suspend fun startAllServices() {
    for (service in serviceRuntimes) service.startService()
  }

  /**
   * Runs the compose program of this connection with the command, its output printed to [pipe]; fails with the
   * program's output when it exits with an error.
   */
  suspend fun executeCli(builder: AbstractDockerComposeCmdCliBuilder<*>, pipe: DockerCliTerminalPipe?) {
    executeCli(builder) { pipe?.print(it) }
  }

  internal suspend fun executeCli(builder: AbstractDockerComposeCmdCliBuilder<*>, print: (String) -> Unit) {
    val executor = context.serverConfiguration.createDockerComposeCli()
    val result = executor.execAsyncWithResult(builder.buildArgs(), builder.environment, handleOutput = print, handleError = print).await()
    if (result.exitCode != 0) throw Cli.ExitCodeException(result, result.stdErr.joinToString("\n").ifBlank { "docker compose exited with ${result.exitCode}" })
  }

  override fun toString(): String = "@${Integer.toHexString(hashCode())} id: $composeProjectName, [PRJ]"

  companion object {
    @JvmField
    val COMPOSE_NOTIFIER: Notifier = Notifier()

    /**
     * The project name compose gives the files of [path]: `COMPOSE_PROJECT_NAME` from the environment or the folder's
     * `.env` file, else the name the files declare, else the folder's name; erased to what compose accepts.
     */
    fun computeEnvVarAwareProjectName(path: Path, composeProjectName: String?): String {
      val fromEnv = System.getenv(COMPOSE_PROJECT_NAME_ENV)
                    ?: runCatching { Files.readAllLines(path.resolve(".env")) }.getOrNull()
                      ?.firstNotNullOfOrNull { line -> line.trim().removePrefix("$COMPOSE_PROJECT_NAME_ENV=").takeIf { it != line.trim() } }
      return computeErasedProjectName(fromEnv?.trim('"', '\'') ?: composeProjectName ?: path.fileName?.toString().orEmpty())
    }

    /** Lower case, only letters, digits, `-` and `_`, starting with a letter or digit: `My App` gives `myapp`. */
    fun computeErasedProjectName(name: String): String =
      name.lowercase().filter { it in 'a'..'z' || it in '0'..'9' || it == '-' || it == '_' }.trimStart('-', '_')
  }

  /** Tells the person of a failed compose command. */
  class Notifier {
    fun showMessage(message: String?, type: MessageType) {
      val notificationType = if (type == MessageType.ERROR) NotificationType.ERROR else NotificationType.INFORMATION
      NotificationGroupManager.getInstance().getNotificationGroup("Docker").createNotification("Docker Compose", message.orEmpty(), notificationType).notify(null)
    }
  }
}
