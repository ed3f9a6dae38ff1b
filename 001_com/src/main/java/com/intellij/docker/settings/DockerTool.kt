/*
 * Describes Docker as a container management tool with a fixed id, a localized name and its icon.
 * getDockerTool finds the registered extension of this class, or null if none is registered.
 */
package com.intellij.docker.settings

import com.intellij.docker.DockerIcons
import com.intellij.docker.i18n.DockerBundle
import javax.swing.Icon
import org.jetbrains.annotations.ApiStatus

/** Docker itself (Docker Engine or Docker Desktop). */
@ApiStatus.Internal
class DockerTool : ContainerManagementTool {
  override val id: String = ID

  override val name: String get() = DockerBundle.message("docker.tool.name")

  override val icon: Icon get() = DockerIcons.Docker

  companion object {
    const val ID: String = "docker"
  }
}

@ApiStatus.Internal
fun getDockerTool(): ContainerManagementTool? = ContainerManagementTool.EP_NAME.findExtension(DockerTool::class.java)
