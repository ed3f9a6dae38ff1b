package com.intellij.openapi.vcs.changes

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import org.jetbrains.annotations.ApiStatus

/** Whether the Changes view shows the structural parts of changed files and previews them. */
@ApiStatus.Internal
object StructuralChangesViewSettings {
  @JvmStatic
  fun isEnabled(project: Project): Boolean = Registry.`is`("vcs.show.structural.changes")
}
