/*
 * Groups a connection's runtimes into tree folders: containers, devcontainers, compose
 * applications, images, networks and volumes. Each group is a sealed subclass whose children
 * getter reads the shared runtimes manager in the context and returns a naturally sorted list, so
 * every read reflects the manager's current maps. Devcontainers and plain containers come from the
 * same container map and are split by isDevcontainer, which consults the tree filter on each call.
 * The network and volume groups also offer suspend actions that send create commands through the
 * context's Docker client, and the companion builds the groups in display order.
 */
@file:ApiStatus.Internal

package com.intellij.docker.runtimes

import com.intellij.docker.DockerIcons
import com.intellij.docker.DockerRuntimesManager
import com.intellij.docker.DockerStatus
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.util.execOnIO
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimeGroups
import com.intellij.docker.runtimes.presentation.api.DockerGroupRuntimePresentationInterface
import com.intellij.docker.ui.utils.withNaturalSorting
import com.intellij.docker.view.DockerTreeFilter
import com.intellij.docker.view.details.container.DockerDevcontainersGroupDetailsProvider
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import javax.swing.Icon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.Nls

import org.jetbrains.annotations.ApiStatus

/**
 * When the tree filter hides the devcontainers node this returns false for every container, so the
 * devcontainers group has no children and all containers fall into the plain containers group;
 * otherwise a container counts only if Devcontainer.asDevcontainer recognises its agent container.
 */
private fun isDevcontainer(runtime: DockerApplicationRuntime): Boolean {
  return if (DockerTreeFilter.getInstance().areDevcontainersNodeHidden())
    false
  else
    Devcontainer.asDevcontainer(runtime.agentContainer) != null
}

/**
 * A folder of the Docker tree under a connection: its children are runtimes of one kind. The children of a [Flat]
 * group are shown right under the connection instead.
 */
@ApiStatus.Internal
sealed class DockerGroupRuntime<T : DockerRuntimeBase>(context: DockerRuntimeContext, project: Project, @Nls private val name: String, icon: Icon)
  : DockerRuntimeBase(context, project), DockerGroupRuntimePresentationInterface {

  init {
    // A group has no live state of its own, so its status is just the group icon with empty text.
    runtimeStatusState.value = DockerStatus.create(icon) { "" }
  }

  /**
   * Each subclass computes this on every access rather than caching it, so callers get a fresh
   * sorted snapshot of the manager's current runtimes.
   */
  abstract override val children: List<T>

  override val presentableName: String
    get() = name

  /**
   * Groups show no details unless a subclass overrides this, as the devcontainers group does.
   */
  open override val detailsProvider: DockerRuntimeDetailsProvider
    get() = DockerRuntimeDetailsProvider.NO_DETAILS

  /**
   * The identity hash and the [GRP] tag tell group instances apart in logs, since several groups
   * may share a name across connections.
   */
  override fun toString(): String = "@${Integer.toHexString(hashCode())} id: $name, [GRP]"

  sealed class Flat<T : DockerRuntimeBase>(context: DockerRuntimeContext, project: Project, name: String, icon: Icon)
    : DockerGroupRuntime<T>(context, project, name, icon)

  class ComposeApplicationsGroup(context: DockerRuntimeContext, project: Project)
    : Flat<ComposeApplicationRuntime>(context, project, "Docker-compose", DockerIcons.DockerCompose) {
    override val children: List<ComposeApplicationRuntime>
      get() = context.runtimesManager.composeApplicationRuntimes.withNaturalSorting()
  }

  class DevcontainersGroup(context: DockerRuntimeContext, project: Project)
    : DockerGroupRuntime<DockerApplicationRuntime>(context, project, DockerBundle.message("DockerGroupRuntime.devcontainers"), DockerIcons.DevContainers) {
    /**
     * Created once per group instance and bound to this group, so the details view follows this
     * group's current children.
     */
    override val detailsProvider: DockerRuntimeDetailsProvider = DockerDevcontainersGroupDetailsProvider(this)

    override val children: List<DockerApplicationRuntime>
      get() = context.runtimesManager.containers.values.filter(::isDevcontainer).withNaturalSorting()
  }

  class ContainersGroup(context: DockerRuntimeContext, project: Project)
    : DockerGroupRuntime<DockerApplicationRuntime>(context, project, DockerBundle.message("DockerGroupRuntime.containers"), DockerIcons.ContainersList_2) {
    override val children: List<DockerApplicationRuntime>
      get() = context.runtimesManager.containers.values.filterNot(::isDevcontainer).withNaturalSorting()
  }

  class ImagesGroup(context: DockerRuntimeContext, project: Project)
    : DockerGroupRuntime<DockerImageRuntime>(context, project, DockerBundle.message("DockerGroupRuntime.images"), DockerIcons.ImagesList_2) {
    override val children: List<DockerImageRuntime>
      get() = context.runtimesManager.images.values.withNaturalSorting()
  }

  class NetworksGroup(context: DockerRuntimeContext, project: Project)
    : DockerGroupRuntime<DockerNetworkRuntime>(context, project, DockerBundle.message("DockerGroupRuntime.networks"), DockerIcons.Network) {
    override val children: List<DockerNetworkRuntime>
      get() = context.runtimesManager.networks.values.withNaturalSorting()

    /** Creates a network with the name the person gives; nothing when none is given. */
    suspend fun createNetwork() {
      // The input dialog is a Swing call and must run on the EDT, while the suspend function
      // itself may be called from any dispatcher.
      val name = withContext(Dispatchers.EDT) {
        // A cancelled dialog gives null and an all-blank answer trims to empty; both end the call
        // without a command, so "  net1 " creates "net1" while "   " creates nothing.
        Messages.showInputDialog(project, DockerBundle.message("DockerGroupRuntime.create.network.message"),
                                 DockerBundle.message("DockerGroupRuntime.create.network.title"), null)
      }?.trim()?.takeIf { it.isNotEmpty() } ?: return
      // The create command runs off the UI thread through execOnIO, and a network with that name
      // then reaches the manager's networks map.
      context.agent.dockerClient.createNetworkCmd().withName(name).execOnIO()
    }
  }

  class VolumesGroup(context: DockerRuntimeContext, project: Project)
    : DockerGroupRuntime<DockerVolumeRuntime>(context, project, DockerBundle.message("DockerGroupRuntime.volumes"), DockerIcons.Volume) {
    override val children: List<DockerVolumeRuntime>
      get() = context.runtimesManager.volumes.values.withNaturalSorting()

    /** Creates a volume that the engine names. */
    suspend fun createVolume() {
      // No name is set on the command, so the engine chooses it.
      context.agent.dockerClient.createVolumeCmd().execOnIO()
    }
  }

  companion object {
    /** The groups of a connection, in the order they are shown. */
    fun createGroups(manager: DockerRuntimesManager): List<DockerGroupRuntime<out DockerRuntimeBase>> =
      sequence { runtimeGroups(manager) }.toList()
  }
}
