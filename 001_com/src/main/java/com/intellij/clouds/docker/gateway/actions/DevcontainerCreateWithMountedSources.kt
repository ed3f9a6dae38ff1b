/*
 * Builds a dev container from a local devcontainer.json with its sources mounted, and gives menus
 * helpers around it: whether sources can be mounted, a warning when no Docker connection exists,
 * and one action per IDE. The base action calls createContext with the chosen model file, and the
 * context it returns carries the local build data and the preselected backend IDE into the build.
 */
package com.intellij.clouds.docker.gateway.actions

import com.intellij.clouds.docker.gateway.DevcontainerDeployContext
import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.clouds.docker.gateway.gatewayStrategyOrNull
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.devcontainers.DevcontainerPaths
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.project.Project
import com.intellij.platform.eel.provider.LocalEelDescriptor
import com.intellij.platform.eel.provider.eelDescriptor
import com.intellij.remoteServer.configuration.RemoteServer
import com.jetbrains.gateway.ssh.IntelliJPlatformProduct
import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus

/** Builds a dev container of [server] with the sources of the devcontainer.json mounted into it, with [ide] as its backend IDE where one is chosen. */
@ApiStatus.Internal
class DevcontainerCreateWithMountedSources(
  server: RemoteServer<DockerCloudConfiguration>,
  modelFile: Path? = null,
  postInvoke: (() -> Unit)? = null,
  configurePresentation: (Presentation) -> Unit,
  private val ide: IntelliJPlatformProduct? = null,
) : DevcontainerCreateFromFileAbstractAction(server, modelFile, postInvoke, configurePresentation) {
  /**
   * A fresh context for server is made each time the action runs.
   */
  override fun createContext(modelFile: Path): DevcontainerDeployContext = DevcontainerDeployContext.create(server).apply {
    // Throws IllegalStateException where no sources path comes from the model file; the base
    // action calls createContext before its safeCatching, so this ends the launched coroutine
    // before postInvoke runs.
    val sourcesDir = checkNotNull(DevcontainerPaths.computeSourcesMountPath(modelFile)) { "Cannot compute sources dir" }
    // mount = true marks the sources folder to be mounted into the container rather than only used
    // as the build's input.
    buildFromLocalSources = DevcontainerBuildStrategy.LocalBuildData(modelFile, sourcesDir, mount = true)
    // The safe call skips this where gatewayStrategyOrNull is null; a null ide leaves no IDE
    // preselected.
    gatewayStrategyOrNull?.preselectedIde = ide
  }
}

/** Sources can be mounted only from a project on this machine. */
internal fun canMountSources(project: Project?): Boolean = project != null && project.eelDescriptor == LocalEelDescriptor

/**
 * A warning in the Devcontainers notification group; project may be null.
 */
internal fun showNoDockerConfigurationNotification(project: Project?) {
  NotificationGroupManager.getInstance().getNotificationGroup("Devcontainers")
    .createNotification(DockerGatewayBundle.message("Devcontainer.no.docker.connection"), "", NotificationType.WARNING)
    .notify(project)
}

/** An action for each IDE, building with it as the backend IDE on [server]. */
internal fun List<IntelliJPlatformProduct>.mapToAction(server: RemoteServer<DockerCloudConfiguration>,
                                                       modelFile: Path?,
                                                       postInvoke: (() -> Unit)?): List<AnAction> = map { ide ->
  DevcontainerCreateWithMountedSources(server, modelFile, postInvoke, { it.text = ide.ideName }, ide)
}
