/*
 * Describes Colima as a container management tool, with a fixed id and with a name and icon that
 * are looked up on each access.
 */
package com.intellij.docker.settings

import com.intellij.docker.DockerIcons
import com.intellij.docker.i18n.DockerBundle

import javax.swing.Icon

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class ColimaTool : ContainerManagementTool {
  override val id: String = ID

  override val name: String
    get() = DockerBundle.message("colima.tool.name")

  override val icon: Icon
    get() = DockerIcons.Colima

  companion object {
    const val ID: String = "colima"
  }
}
