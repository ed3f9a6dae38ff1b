// Stand-in for the IDE host's ProjectRootManager and ProjectFileIndex: a project's content is its folder.
package com.intellij.openapi.roots

import com.intellij.host.HostFileSystem
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

/**
 * Each call builds a new object, whereas the IDE keeps one per project.
 */
class ProjectRootManager(private val project: Project) {
  /**
   * Only the project's base folder, unlike the IDE, which lists every module's content roots.
   */
  val contentRoots: Array<VirtualFile>
    get() = listOfNotNull(project.basePath?.let { HostFileSystem.findFile(Path.of(it)) }).toTypedArray()

  companion object {
    @JvmStatic fun getInstance(project: Project): ProjectRootManager = ProjectRootManager(project)
  }
}

class ProjectFileIndex(private val project: Project) {
  fun isInContent(file: VirtualFile): Boolean =
    ProjectRootManager.getInstance(project).contentRoots.any { VfsUtilCore.isAncestor(it, file, false) }

  companion object {
    @JvmStatic fun getInstance(project: Project): ProjectFileIndex = ProjectFileIndex(project)
  }
}
