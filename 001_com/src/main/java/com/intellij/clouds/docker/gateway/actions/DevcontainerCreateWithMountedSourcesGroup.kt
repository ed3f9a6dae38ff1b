/*
 * Builds the context-menu actions that create a dev container with mounted sources from a
 * devcontainer file. `update` only shows the group when sources can be mounted and the current PSI
 * file is a devcontainer file. `getChildren` then gathers the local Docker servers, falling back
 * to a default server when none qualify. It creates one action per server, or one action per IDE
 * when the backend popup is active. A callback set through `setPostInvoke` before the children are
 * built is passed unchanged to every generated action.
 */
package com.intellij.clouds.docker.gateway.actions

import com.intellij.clouds.docker.gateway.DevcontainersAdvancedSettings
import com.intellij.clouds.docker.gateway.DockerGatewayIcons
import com.intellij.clouds.docker.gateway.utils.isDevcontainerFile
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.action.MaybeSingeActionPopupGroup
import com.intellij.docker.agent.util.nullize
import com.intellij.docker.connection.getSshId
import com.intellij.docker.utils.createDefaultDockerServer
import com.intellij.docker.utils.getDockerServers
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.util.registry.Registry
import com.intellij.remoteServer.configuration.RemoteServer
import com.jetbrains.gateway.ssh.IntelliJPlatformProduct
import java.nio.file.Path

/**
 * Offers creating a dev container with mounted sources for every visible local Docker configuration.
 *
 * When backend selection is used, each configuration gets one action per available IDE; with several
 * configurations those actions are grouped into a popup per configuration.
 */
class DevcontainerCreateWithMountedSourcesGroup : MaybeSingeActionPopupGroup() {
  /**
   * Null until `setPostInvoke` is called; children built earlier keep whatever value was current
   * when `getChildren` ran.
   */
  private var postInvoke: (() -> Unit)? = null

  override fun update(e: AnActionEvent) {
    // Both checks must pass; a missing PSI file yields null, which is not `true`, so the group is
    // hidden.
    val isVisible = canMountSources(e.project) && e.getData(PlatformDataKeys.PSI_FILE)?.isDevcontainerFile == true
    e.presentation.isEnabledAndVisible = isVisible

    if (isVisible) {
      // The superclass update runs only for a visible group, so a hidden group skips any further
      // presentation work.
      super.update(e)
    }
  }

  override fun getChildren(e: AnActionEvent?): Array<AnAction> {
    if (!canMountSources(e?.project)) {
      return emptyArray()
    }

    // Keeps servers that are visible in any project (null project) and have no SSH id. `nullize`
    // turns an empty result into null, so the default server is used instead of an empty list.
    val servers = getDockerServers()
      .filter { it.configuration.isVisibleInProject(null) && it.getSshId() == null }
      .nullize()
      ?: listOf(createDefaultDockerServer())
    if (servers.isEmpty()) {
      showNoDockerConfigurationNotification(e?.project)
      return emptyArray()
    }

    // The popup is used only when the separate-project-panel registry flag is off and the advanced
    // setting for always using the latest backend is on.
    val showBackendPopup = !Registry.`is`("devcontainers.use.separate.project.panel") && DevcontainersAdvancedSettings.alwaysUseLatestBackend
    val availableIdes: List<IntelliJPlatformProduct> = if (showBackendPopup) {
      IntelliJPlatformProduct.entries.filter { it.showInGateway }
    } else {
      emptyList()
    }

    val actions = mutableListOf<AnAction>()
    servers.forEach { server ->
      if (showBackendPopup && !DockerCloudConfiguration.supportsNativeDevcontainerMode(server.configuration)) {
        // With exactly one server, the IDE actions are added flat instead of being nested in a
        // single-entry popup.
        if (servers.size == 1) {
          val actionList = availableIdes.mapToAction(server, modelFile, postInvoke)
          actions.addAll(actionList)
        }
        else {
          // One popup per server holding an action for each available IDE
          val group = DefaultActionGroup(server.name, null, DockerGatewayIcons.DevContainers)
          group.isPopup = true
          group.addAll(availableIdes.mapToAction(server, modelFile, postInvoke))
          actions.add(group)
        }
      } else {
        // This path covers servers in native devcontainer mode and the case where the popup is
        // disabled; each server becomes one action titled with its name.
        actions.add(DevcontainerCreateWithMountedSources(
          server, modelFile = modelFile, postInvoke = postInvoke, configurePresentation = { configurePresentation(server, it) }
        ))
      }
    }
    return actions.toTypedArray()
  }

  /**
   * Defaults to null; subclasses can override it to supply a model file for every generated
   * action.
   */
  protected open val modelFile: Path?
    get() = null

  fun setPostInvoke(postInvoke: () -> Unit) {
    this.postInvoke = postInvoke
  }

  private fun configurePresentation(server: RemoteServer<DockerCloudConfiguration>, presentation: Presentation) {
    presentation.icon = DockerGatewayIcons.DevContainers
    presentation.text = server.name
  }
}
