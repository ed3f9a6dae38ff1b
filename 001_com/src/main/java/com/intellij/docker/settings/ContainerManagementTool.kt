package com.intellij.docker.settings

import com.intellij.openapi.extensions.ExtensionPointName

import javax.swing.Icon

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import org.jetbrains.annotations.ApiStatus

/**
 * Represents a container management tool such as Docker Desktop or Colima.
 *
 * To register a tool, add a newly created extension point
 * ```xml
 * <containerManagementTool implementation="..."/>
 * ```
 *
 * **Example**
 * ```kotlin
 * class ColimaTool : ContainerManagementTool {
 *   override val id: String = "colima"
 *
 *   override val name: String
 *     get() = DockerBundle.message("colima.tool.name")
 *
 *   override val icon: Icon
 *     get() = DockerIcons.Colima
 * }
 * ```
 */
@ApiStatus.Internal
interface ContainerManagementTool {
  companion object {
    /**
     * Exposed as a static field so Java callers can reach it without the companion.
     */
    @JvmField
    val EP_NAME: ExtensionPointName<ContainerManagementTool> = ExtensionPointName.create("com.intellij.docker.containerManagementTool")

    @JvmStatic
    fun findByIdOrNull(id: String): ContainerManagementTool? {
      // Returns the first registered match, or null. If two tools share an id, the later one is
      // never found.
      return EP_NAME.extensionList.firstOrNull { it.id == id }
    }
  }

  /**
   * Unique ID of this container tool.
   *
   * This ID is used to identify a tool.
   */
  val id: String

  /**
   * Display name of the container tool (e.g., "Docker Desktop").
   */
  val name: String

  /**
   * Icon of the container tool.
   */
  val icon: Icon

  /**
   * Marker interface for container management tools that are still in beta stage.
   */
  interface Beta : ContainerManagementTool {
    // Intentionally empty. Serves as a marker interface.
  }
}
