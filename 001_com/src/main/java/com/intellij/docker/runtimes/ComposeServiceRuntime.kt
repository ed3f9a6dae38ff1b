/*
 * Models one service of a compose project as a tree node whose state comes from the containers a
 * subclass supplies, and whose commands run through the parent project's compose program. Each
 * command builds a compose command for this one service and adds the parent's files and project
 * name through fillBuilder. It then sends its output to one shared terminal pipe, which the
 * console tab of the details view shows. Start, stop, restart, delete and up wrap the call in
 * runStatusTransition, while pull, build, scale, exec and run call it directly.
 * updateParentAndSelfStatus recomputes this service's status first and then the parent's, which
 * reads every service's status.
 */
@file:ApiStatus.Internal

package com.intellij.docker.runtimes

import com.intellij.docker.DockerComposeStatus
import com.intellij.docker.DockerContainerStatus
import com.intellij.docker.DockerTransitionStatus
import com.intellij.docker.agent.cli.compose.AbstractDockerComposeCmdCliBuilder
import com.intellij.docker.agent.util.ComposeVersion
import com.intellij.docker.agent.util.isComposeFilesLabelSupported
import com.intellij.docker.compose.ComposeNavigatableHelper
import com.intellij.docker.compose.cli.DockerComposeCliUtil
import com.intellij.docker.getPathToStore
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.presentation.ComposeServiceRuntimePresentationInterface
import com.intellij.docker.runtimes.presentation.api.DockerRuntimePresentationInterface
import com.intellij.docker.ui.utils.withNaturalSorting
import com.intellij.docker.utils.makeTerminalPipeWithTty
import com.intellij.docker.view.details.DockerLoggingHandlerTab
import com.intellij.execution.services.ServiceViewItemState
import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.application.readAction
import com.intellij.openapi.project.Project
import com.intellij.platform.clouds.CloudsBundle
import com.intellij.psi.PsiElement
import com.intellij.util.io.await
import org.jetbrains.annotations.ApiStatus
import java.io.File
import java.nio.file.Path

/**
 * On an empty container list the "all" helpers return true and the "any" helpers return false, so
 * a service without containers counts as all running but never as any running.
 */
fun ComposeServiceRuntime.isAllContainerRunning(): Boolean = containers.all { it.isRunning }

/**
 * Goes by hasExposedPort alone; no separate running check is made here.
 */
fun ComposeServiceRuntime.isAnyContainerRunningWithPort(port: Int): Boolean = containers.any { it.hasExposedPort(port) }

fun ComposeServiceRuntime.isAnyContainerNotRunning(): Boolean = containers.any { !it.isRunning }

val ComposeServiceRuntime.isContainsContainers: Boolean
  get() = containers.isNotEmpty()

fun ComposeServiceRuntime.isAnyContainerRunning(): Boolean = containers.any { it.isRunning }

/**
 * Healthy and Unhealthy are both subtypes of DockerContainerStatus.Up, so either one also means
 * the container is up.
 */
fun ComposeServiceRuntime.isAnyContainerHealthy(): Boolean = containers.any { it.status is DockerContainerStatus.Up.Healthy }

fun ComposeServiceRuntime.isAnyContainerUnhealthy(): Boolean = containers.any { it.status is DockerContainerStatus.Up.Unhealthy }

@ApiStatus.Internal
abstract class ComposeServiceRuntime(
  context: DockerRuntimeContext,
  val serviceName: String,
  val composeVersion: ComposeVersion,
  project: Project,
) : DockerRuntimeBase(context, project),
    ComposeServiceRuntimePresentationInterface {

  /**
   * Read on every status update and every command, so it must resolve by the time those run.
   */
  abstract val parent: ComposeApplicationRuntime
  /**
   * Drives the status, the child nodes, the container count and deleteAllContainers.
   */
  abstract val containers: List<DockerApplicationRuntime>
  /**
   * Used to find the service's definition for navigation; commands use the parent's files instead.
   */
  abstract val composeFiles: Set<Path>

  override val presentableName: String
    get() = serviceName

  /**
   * Created on first use and shared by the console tab and every command, so the output of all of
   * this service's commands appears in one console.
   */
  private val myPipe by lazy { makeTerminalPipeWithTty().apply { showCursor = false } }

  /**
   * Null when no helper is available. The lookup of the service's definition is wrapped in a
   * second lazy, so it runs only when navigation first needs it and its result is kept afterwards.
   */
  override val runtimeNavigatable: DockerRuntimeNavigatable? by lazy {
    val helper = ComposeNavigatableHelper.getInstance() ?: return@lazy null
    val composeService = lazy { findComposeService(helper, project, serviceName, composeFiles) }
    RuntimeNavigatable(composeService)
  }

  val countOfContainers: Int
    get() = containers.size

  override val detailsProvider: DockerRuntimeDetailsProvider = DockerRuntimeDetailsProvider { provider ->
    val tab = DockerLoggingHandlerTab.Piped(provider, this, CloudsBundle.messagePointer("ConsoleTab.title"), false)
    // Each call builds a new tab, but every tab gets the same pipe.
    tab.attachPipe(myPipe)
    listOf(tab)
  }

  override fun getNodePresentation(state: ServiceViewItemState): PresentationData {
    return ComposePresentableDelegate(this).getNodePresentation(state)
  }

  /**
   * Containers are ordered by withNaturalSorting.
   */
  val children: List<DockerRuntimePresentationInterface>
    get() = containers.withNaturalSorting()

  /**
   * The order matters: the parent's updateStatus reads each service's status, so this service's
   * own value has to be set before the parent recomputes.
   */
  internal fun updateParentAndSelfStatus() {
    runtimeStatusState.value = createStatus()
    parent.updateStatus()
  }

  /**
   * Checks run in priority order. An unsupported compose version gives ERROR even when every
   * container is stopped. Example: with three containers, one running and unhealthy, the version
   * check passes and some container is running, so the result is UNHEALTHY with scaled true.
   */
  protected fun createStatus(): DockerComposeStatus.Service {
    if (containers.isEmpty())
      // A service without containers is never marked as scaled.
      return DockerComposeStatus.Service(ComposeServiceStatus.WITHOUT_CONTAINERS, isScaled = false)

    // One container gives false and two or more give true.
    val scaled = containers.size > 1

    return when {
      // This check comes before any container state, so an unsupported version hides whether the
      // containers run.
      !isComposeFilesLabelSupported(composeVersion) -> DockerComposeStatus.Service(ComposeServiceStatus.ERROR, scaled,
                                                                                   DockerBundle.messagePointer("DockerComposeService.unsupported.version.message"))
      containers.none { it.isRunning }              -> DockerComposeStatus.Service(ComposeServiceStatus.STOPPED, scaled,
                                                                                   DockerBundle.messagePointer("ComposeServiceRuntime.status.stopped"))
      isAnyContainerUnhealthy()                     -> DockerComposeStatus.Service(ComposeServiceStatus.UNHEALTHY, scaled,
                                                                                   description = DockerBundle.messagePointer("Container.health.status.unhealthy"))
      isAnyContainerHealthy()                       -> DockerComposeStatus.Service(ComposeServiceStatus.HEALTHY, scaled,
                                                                                   description = DockerBundle.messagePointer("Container.health.status.healthy"))
      else                                          -> DockerComposeStatus.Service(ComposeServiceStatus.UP, scaled)
    }
  }

  override fun toString(): String {
    return "@${Integer.toHexString(hashCode())} id: $serviceName, [SRV]"
  }

  /**
   * Deletes one container at a time and waits for each before starting the next; if one fails, the
   * loop stops and later containers are left in place.
   */
  suspend fun deleteAllContainers() {
    for (container in containers) {
      container.deleteContainer().await()
    }
  }

  /**
   * Coarser than createStatus, with no health or version check. The parent falls back to it when a
   * service's status is not a DockerComposeStatus.
   */
  val serviceStatus: ComposeServiceStatus
    get() = when {
      containers.isEmpty() -> ComposeServiceStatus.WITHOUT_CONTAINERS
      isAnyContainerRunning() -> ComposeServiceStatus.UP
      else -> ComposeServiceStatus.STOPPED
    }

  /**
   * Negative counts are clamped, so -2 becomes 0. Runs a detached up for this service only,
   * without a status transition.
   */
  suspend fun scaleService(number: Int) {
    val upCommand = DockerComposeCliUtil.buildUpCommand(parent.context.serverConfiguration)
      .withDetached(true)
      .withServices(serviceName)
      .withServiceScaled(serviceName, number.coerceAtLeast(0))
    parent.executeCli(upCommand.fillBuilder(parent), myPipe)
  }

  suspend fun startService() {
    val startCommand = DockerComposeCliUtil.buildStartCommand(parent.context.serverConfiguration)
      .withServices(serviceName)
    runStatusTransition(DockerTransitionStatus.STARTING) {
      parent.executeCli(startCommand.fillBuilder(parent), myPipe)
    }
  }

  suspend fun stopService() {
    val stopCommand = DockerComposeCliUtil.buildStopCommand(parent.context.serverConfiguration)
      .withServices(serviceName)
    runStatusTransition(DockerTransitionStatus.STOPPING) {
      parent.executeCli(stopCommand.fillBuilder(parent), myPipe)
    }
  }

  /**
   * A restart is shown with the STARTING transition.
   */
  suspend fun restartService() {
    val restartCommand = DockerComposeCliUtil.buildRestartCommand(parent.context.serverConfiguration)
      .withServices(serviceName)
    runStatusTransition(DockerTransitionStatus.STARTING) {
      parent.executeCli(restartCommand.fillBuilder(parent), myPipe)
    }
  }

  /**
   * Runs without a status transition, so the node keeps its current state while the image is
   * pulled.
   */
  suspend fun pullService() {
    val pullCommand = DockerComposeCliUtil.buildPullCommand(parent.context.serverConfiguration)
      .withServices(serviceName)
    parent.executeCli(pullCommand.fillBuilder(parent), myPipe)
  }

  /**
   * With pull set, the build command is also asked to pull its images.
   */
  suspend fun buildService(pull: Boolean = false) {
    val buildCommand = DockerComposeCliUtil.buildBuildCommand(parent.context.serverConfiguration)
      .withPull(pull)
      .withServices(serviceName)
    parent.executeCli(buildCommand.fillBuilder(parent), myPipe)
  }

  suspend fun deleteService(stop: Boolean = false, force: Boolean = false) {
    val deleteCommand = DockerComposeCliUtil.buildRmCommand(parent.context.serverConfiguration)
      .withStop(stop)
      .withForce(force)
      .withServices(serviceName)
    runStatusTransition(DockerTransitionStatus.DELETING) {
      parent.executeCli(deleteCommand.fillBuilder(parent), myPipe)
    }
  }

  /**
   * Runs the command through exec for this service, which targets a container the service already
   * has.
   */
  suspend fun executeCommand(cmd: Array<out String>) {
    val execCommand = DockerComposeCliUtil.buildExecCommand(parent.context.serverConfiguration)
      .withCmd(*cmd)
      .withService(serviceName)
    parent.executeCli(execCommand.fillBuilder(parent), myPipe)
  }

  /**
   * Runs the command through run, which compose handles by creating a new container for the
   * service.
   */
  suspend fun runCommandInNewContainer(cmd: Array<out String>) {
    val runCommand = DockerComposeCliUtil.buildRunCommand(parent.context.serverConfiguration)
      .withCmd(*cmd)
      .withService(serviceName)
    parent.executeCli(runCommand.fillBuilder(parent), myPipe)
  }

  /**
   * Without detached, compose up stays attached to the services, and executeCli awaits the process
   * until it exits.
   */
  suspend fun upService(detached: Boolean = false) {
    val upCommand = DockerComposeCliUtil.buildUpCommand(parent.context.serverConfiguration)
      .withServices(serviceName)
      .withDetached(detached)
    runStatusTransition(DockerTransitionStatus.STARTING) {
      parent.executeCli(upCommand.fillBuilder(parent), myPipe)
    }
  }

  /**
   * Uses the parent's files, which are the union of every service's files, so each command sees
   * the whole project and not only this service's files.
   */
  private fun <T : AbstractDockerComposeCmdCliBuilder<T>> T.fillBuilder(parentRuntime: ComposeApplicationRuntime): T =
    withFiles(parentRuntime.composeFiles).withProjectName(parentRuntime.composeProjectName)

  companion object {
    // Returns null for a disposed project or a missing helper. Otherwise it searches each file and
    // keeps the last match; if a.yml and b.yml both define the service, b.yml's element wins when
    // it comes later in iteration order.
    private fun findComposeService(helper: ComposeNavigatableHelper?,
                                   project: Project,
                                   serviceName: String,
                                   files: Iterable<Path>): PsiElement? {
      if (project.isDisposed) return null
      if (helper == null) return null

      val destination = files
        .mapNotNull { helper.findComposeService(project, it.toFile(), serviceName) }
        .reduceOrNull { _, next ->  next}
      return destination
    }

    // The lookup reads PSI, so it runs inside a read action.
    private suspend fun isServiceExist(
      project: Project,
      serviceName: String,
      files: Set<Path>
    ): Boolean = readAction { findComposeService(ComposeNavigatableHelper.getInstance(), project, serviceName, files) != null }

    // Falls back to the plain path when there is no project or getPathToStore gives null.
    private fun Collection<File>.joinToShortenedPathsIfPossible(project: Project?) = joinToString(", ") {
      (if (project != null) project.getPathToStore(it) else null) ?: it.path
    }
  }
}
