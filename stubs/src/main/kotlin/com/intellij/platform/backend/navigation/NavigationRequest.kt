// Stand-in for the IDE host's navigation requests: where to go in a source file.
package com.intellij.platform.backend.navigation

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

interface NavigationRequest {
  companion object {
    /** Null when the file cannot be opened. */
    @JvmStatic fun sourceNavigationRequest(project: Project, file: VirtualFile, offset: Int): NavigationRequest? =
      if (file.isValid && !file.isDirectory) SourceNavigationRequest(file, offset) else null
  }
}

data class SourceNavigationRequest(val file: VirtualFile, val offset: Int) : NavigationRequest
