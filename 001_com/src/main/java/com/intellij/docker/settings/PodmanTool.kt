/*
 * Describes Podman as a beta container management tool with a fixed id, a localized name and an
 * icon, and finds its registered extension.
 */
package com.intellij.docker.settings

import com.intellij.docker.DockerIcons
import com.intellij.docker.i18n.DockerBundle
import org.jetbrains.annotations.ApiStatus
import javax.swing.Icon

@ApiStatus.Internal
class PodmanTool : ContainerManagementTool.Beta {
  override val id: String = ID

  override val name: String get() = DockerBundle.message("podman.tool.name")

  override val icon: Icon get() = DockerIcons.Podman

  companion object {
    const val ID: String = "podman"
  }
}

@ApiStatus.Internal
fun getPodmanTool(): ContainerManagementTool? {
  // Matches by exact class and gives null when no such extension is registered.
  return ContainerManagementTool.EP_NAME.findExtension(PodmanTool::class.java)
}
