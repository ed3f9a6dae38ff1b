// Stand-in for the IDE host's RecentProjectsManager: a project's path is its folder.
package com.intellij.ide

import com.intellij.openapi.project.Project
import java.nio.file.Path

class RecentProjectsManager {
  fun getProjectPath(project: Project): Path? = project.basePath?.let { Path.of(it) }

  companion object {
    private val instance = RecentProjectsManager()

    @JvmStatic fun getInstance(): RecentProjectsManager = instance
  }
}
