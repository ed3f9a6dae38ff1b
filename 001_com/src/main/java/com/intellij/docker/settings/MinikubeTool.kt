/*
 * Declares minikube as a container management tool with a fixed id and a name and icon from the
 * plugin's resources; getMinikubeTool finds the registered extension of this class, or returns
 * null when none is registered.
 */
package com.intellij.docker.settings

import com.intellij.docker.DockerIcons
import com.intellij.docker.i18n.DockerBundle

import javax.swing.Icon

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class MinikubeTool : ContainerManagementTool {

  companion object {
    const val ID: String = "minikube"
  }

  override val id: String = ID

  override val name: String
    get() = DockerBundle.message("minikube.tool.name")

  override val icon: Icon
    get() = DockerIcons.Minikube
}

@ApiStatus.Internal
fun getMinikubeTool(): ContainerManagementTool? {
  return ContainerManagementTool.EP_NAME.findExtension(MinikubeTool::class.java)
}
