/*
 * Represents one Docker container, as reported by the agent, as a runtime that the dashboard can
 * show and control. It keeps a volatile snapshot of the agent container and of the compose data
 * read from it, and setAgentApplication replaces both together. The displayed status is derived
 * from the container state at construction and whenever a new snapshot arrives with withNewStatus
 * set. Each status change also refreshes the compose service the container belongs to. Lifecycle,
 * log, terminal and exec requests are forwarded to the current agent container, and start,
 * restart, stop and delete also pass a transitional status to runStatusTransition.
 */
package com.intellij.docker.runtimes

import com.github.dockerjava.api.command.CreateContainerCmd
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerContainerStatus
import com.intellij.docker.DockerIcons
import com.intellij.docker.DockerStatus
import com.intellij.docker.DockerTransitionStatus
import com.intellij.docker.action.containers.ContainerActionBase
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentContainerState
import com.intellij.docker.agent.pipe.DockerLogPipe
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.docker.agent.util.DockerComposeData
import com.intellij.docker.agent.util.DockerUtil
import com.intellij.docker.agent.util.getComposeData
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ijent.DockerEelDescriptor
import com.intellij.docker.ijent.getEelDescriptor
import com.intellij.docker.runtimes.presentation.DockerApplicationRuntimePresentationInterface
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.docker.ui.scaffold.additionalAction
import com.intellij.docker.ui.scaffold.button
import com.intellij.docker.ui.utils.select
import com.intellij.docker.utils.image
import com.intellij.docker.view.details.container.DockerContainerDetailsProvider
import com.intellij.docker.view.details.shortenDockerId
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.ui.SimpleTextAttributes
import com.intellij.util.execution.ParametersListUtil
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls
import java.util.Arrays
import java.util.concurrent.CompletableFuture
import javax.swing.Icon

class DockerApplicationRuntime @ApiStatus.Internal constructor(
  context: DockerRuntimeContext,
  container: DockerAgentContainer,
  project: Project,
) : DockerContainerRuntime(context, project), DockerApplicationRuntimePresentationInterface {

  /**
   * Volatile so that a snapshot swapped in by setAgentApplication on one thread is seen by readers
   * on other threads.
   */
  @Volatile
  private var myAgentApplication: DockerAgentContainer = container

  /**
   * Always derived from myAgentApplication; setAgentApplication reassigns it right after the
   * container so the two stay paired.
   */
  @Volatile
  private var myComposeData: DockerComposeData? = container.getComposeData()

  init {
    // Seeds the status from the container's current state so the runtime never starts without a
    // status.
    runtimeStatusState.value = createStatusFromAgentContainer(container)
  }

  @get:ApiStatus.Internal
  override val agentApplication: DockerAgentContainer get() = myAgentApplication

  /**
   * A new provider is built on every read; nothing is cached here.
   */
  @get:ApiStatus.Internal
  override val detailsProvider: DockerRuntimeDetailsProvider get() = DockerContainerDetailsProvider(this)

  @get:ApiStatus.Internal
  val server: RemoteServer<DockerCloudConfiguration> get() = context.server

  @get:ApiStatus.Internal
  val agent: DockerAgent get() = context.agent

  @get:ApiStatus.Internal
  override val agentContainer: DockerAgentContainer get() = agentApplication

  fun getContainerName(): String? = agentApplication.containerName

  @get:ApiStatus.Internal
  val composeData: DockerComposeData? get() = myComposeData

  private fun getMyContainerNames(): Array<String> = agentApplication.containerNames

  @ApiStatus.Internal
  fun getRawContainerNameForPresentation(): String? {
    // Reads the volatile field once so the label and the names below come from the same snapshot.
    val agentContainer = myAgentApplication
    val customName = agentContainer.containerLabels["com.intellij.devcontainer.presentable.name"]
    // Without the custom presentable-name label there is no raw name to show, whatever the compose
    // or container names are.
    if (customName.isNullOrBlank()) return null
    val presentableName = this.presentableName
    val composeService = myComposeData?.service
    // A compose service name takes precedence over container names; it is dropped when blank or
    // identical to the presentable name, to avoid showing the same text twice.
    if (composeService != null) {
      return if (composeService.isBlank() || composeService == presentableName) null else composeService
    }
    // Names lose their leading slash and are joined with ", ", so ["/web", "/alias"] gives "web,
    // alias"; an empty array yields null.
    val s = agentContainer.containerNames.takeIf { it.isNotEmpty() }?.joinToString { it.removePrefix("/") } ?: return null
    return if (s.isBlank() || s == presentableName) null else s
  }

  internal fun setAgentApplication(newAgentContainer: DockerAgentContainer, withNewStatus: Boolean) {
    myAgentApplication = newAgentContainer
    // Compose data is re-read from the new container so that later status updates reach the right
    // compose service.
    myComposeData = newAgentContainer.getComposeData()
    if (withNewStatus) {
      // When withNewStatus is false the stored status is left as is, even though the container
      // snapshot changed.
      setStatus(createStatusFromAgentContainer(newAgentContainer))
    }
  }

  internal fun setStatus(status: DockerStatus) {
    runtimeStatusState.value = status
    // After the runtime's own status changes, the matching compose service, if it is found, is
    // asked to recompute its own status and its parent's.
    myComposeData?.let { composeData ->
      context.runtimesManager.findComposeService(composeData.project, composeData.service)?.updateParentAndSelfStatus()
    }
  }

  @ApiStatus.Internal
  override fun getHeaderComponent(scaffold: Scaffold): Scaffold.SimpleSegment = scaffold.segment {
    textFragment {
      icon = status.icon
      // Container names arrive with a leading "/", which is removed for display; "<unknown>" is
      // shown when there is no name.
      val containerName = this@DockerApplicationRuntime.getContainerName()?.removePrefix("/") ?: "<unknown>"
      append(containerName, SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
      append(" " + shortenDockerId(id), SimpleTextAttributes.GRAYED_ATTRIBUTES)
      toolTipText = id
    }

    val imageRuntime = this@DockerApplicationRuntime.image
    // The image fragment is added only when an image runtime is found for this container; clicking
    // it selects that image.
    if (imageRuntime != null) {
      textFragment {
        icon = DockerIcons.SingleImage
        append(imageRuntime.presentableName, SimpleTextAttributes.LINK_PLAIN_ATTRIBUTES) {
          imageRuntime.select()
        }
        toolTipText = agentApplication.imageId
      }
    }

    // The compose project fragment appears only when the container has compose labels and the
    // manager knows that project.
    val composeProject = composeData?.project?.let(context.runtimesManager::findComposeProject)
    if (composeProject != null) {
      textFragment {
        icon = composeProject.status.icon
        append(composeProject.presentableName, SimpleTextAttributes.LINK_PLAIN_ATTRIBUTES) {
          composeProject.select()
        }
      }
    }

    // Each button passes isVisible as its predicate, so a button only shows for actions that apply
    // to this container in its current state.
    dockerContainerActionButton(name = DockerBundle.message("group.Docker.RemoteServers.OpenProject.text"),
                                actionId = "Docker.RemoteServers.OpenProject")

    dockerContainerActionButton(name = DockerBundle.message("DockerContainerDashboardTab.button.start"),
                                actionId = "Docker.RemoteServers.StartContainer")

    dockerContainerActionButton(name = DockerBundle.message("DockerContainerDashboardTab.button.restart"),
                                actionId = "Docker.RemoteServers.RestartContainer")

    dockerContainerActionButton(name = DockerBundle.message("DockerContainerDashboardTab.button.stop"),
                                actionId = "Docker.RemoteServers.StopContainer")

    dockerContainerActionButton(name = DockerBundle.message("DockerContainerDashboardTab.button.terminal"),
                                actionId = "Docker.RemoteServers.CreateTerminal")

    // These actions appear as extra entries next to the buttons and are not filtered through
    // isVisible here.
    additionalAction("Docker.RemoteServers.ShowContainerFiles")
    additionalAction("Docker.RemoteServers.InspectContainerOrImage")
    additionalAction("Docker.RemoteServers.CopyContainerImageId")
    additionalAction("Docker.RemoteServers.CopyContainerId")
  }

  // A group is visible when any of its children is; any other action must be a container action.
  private fun isVisible(action: AnAction): Boolean = when (action) {
    is DefaultActionGroup -> action.getChildren(ActionManager.getInstance()).any(::isVisible)
    else -> isVisible(action as ContainerActionBase)
  }

  /**
   * Both checks must pass, so an action that is visible but disabled for this container still
   * hides its button.
   */
  private fun isVisible(action: ContainerActionBase): Boolean = action.isVisible(this) && action.isEnabled(this)

  private fun Scaffold.SimpleSegment.dockerContainerActionButton(icon: Icon? = null, name: @Nls String? = null, actionId: String) {
    button(icon, name, actionId, this@DockerApplicationRuntime::isVisible)
  }

  @ApiStatus.Internal
  fun isStopped(): Boolean = status is DockerContainerStatus.Stopped

  @ApiStatus.Internal
  fun hasExposedPort(port: Int): Boolean = agentContainer.container.ports.any {
    it.privatePort == port && it.publicPort == port
  }

  /**
   * Start and restart both use STARTING as the transitional status; the agent call is made before
   * runStatusTransition receives its future.
   */
  override fun startContainer(): CompletableFuture<Unit?> =
    runStatusTransition(DockerTransitionStatus.STARTING, agentApplication.startContainer())

  override fun restartContainer(): CompletableFuture<Unit?> =
    runStatusTransition(DockerTransitionStatus.STARTING, agentApplication.restartContainer())

  /**
   * Pause and unpause go straight to the agent and pass no transitional status.
   */
  override fun pauseContainer(): CompletableFuture<Unit?> = agentApplication.pauseContainer()

  override fun unpauseContainer(): CompletableFuture<Unit?> = agentApplication.unpauseContainer()

  override fun stopContainerAsync(): CompletableFuture<Unit?> =
    runStatusTransition(DockerTransitionStatus.STOPPING, agentApplication.stopContainer())

  override fun deleteContainer(): CompletableFuture<Unit?> =
    runStatusTransition(DockerTransitionStatus.DELETING, agentApplication.deleteContainer())

  @ApiStatus.Internal
  override fun showLog(showTimestamps: Boolean, tail: Int): CompletableFuture<DockerLogPipe> =
    agentApplication.showLog(showTimestamps, tail)

  @ApiStatus.Internal
  override fun processesJson(): CompletableFuture<String> =
    agentApplication.computeProcessesJson()

  /**
   * If the agent completes with null, the non-null assertion makes the returned future complete
   * exceptionally with a NullPointerException.
   */
  @ApiStatus.Internal
  override fun attach(): CompletableFuture<DockerTerminalPipe> = agentApplication.attach().thenApply { it!! }

  @ApiStatus.Internal
  override fun exec(command: String, asRoot: Boolean): CompletableFuture<DockerTerminalPipe> =
    agentApplication.exec(ParametersListUtil.parseToArray(command), user = if (asRoot) "root" else null).thenApply { it!! }

  @ApiStatus.Internal
  override fun captureExecOutput(command: Array<String>, includeErr: Boolean): CompletableFuture<ByteArray> =
    agentApplication.captureExecOutput(command, includeErr)

  @ApiStatus.Internal
  override fun updateContainer(modifyConfig: (CreateContainerCmd) -> Unit): CompletableFuture<Unit?> = agentApplication.updateContainer(modifyConfig)

  override fun toString(): String {
    // Uses the shortened ID and the container names, prefixed by the identity hash, to tell
    // runtimes apart in logs.
    val shortenedId = DockerUtil.shortedId(id)
    val containerNames = Arrays.toString(getMyContainerNames())
    return "@${Integer.toHexString(hashCode())} id: $shortenedId, [CNT]: $containerNames"
  }
}

/**
 * Resolves the descriptor from the current container snapshot and this runtime's server on every
 * read.
 */
@get:ApiStatus.Internal
val DockerApplicationRuntime.eelDescriptor: DockerEelDescriptor
  get() = agentContainer.getEelDescriptor(server)

private fun createStatusFromAgentContainer(agentApplication: DockerAgentContainer): DockerStatus {
  // Restarting is shown as Stopping, and Unknown, Created, Exited and Gone all collapse into
  // Stopped, so isStopped is true for each of them.
  return when (agentApplication.containerState.value) {
    DockerAgentContainerState.Running.Healthy -> DockerContainerStatus.Up.Healthy()
    DockerAgentContainerState.Running.Unhealthy -> DockerContainerStatus.Up.Unhealthy()
    DockerAgentContainerState.Running.HealthCheckStarting -> DockerContainerStatus.Up.CheckHealthy()
    DockerAgentContainerState.Running.Plain -> DockerContainerStatus.Up.Running()
    DockerAgentContainerState.Paused -> DockerContainerStatus.Paused()
    DockerAgentContainerState.Transient.Stopping, DockerAgentContainerState.Transient.Restarting -> DockerContainerStatus.Stopping()
    DockerAgentContainerState.Transient.Unknown, DockerAgentContainerState.Created, DockerAgentContainerState.Exited, DockerAgentContainerState.Gone -> DockerContainerStatus.Stopped()
  }
}
