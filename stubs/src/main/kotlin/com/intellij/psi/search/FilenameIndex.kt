// Stand-in for the IDE host's FilenameIndex and ProjectScope: files found by name, here by walking the project's folder.
package com.intellij.psi.search

import com.intellij.host.HostFileSystem
import com.intellij.host.HostProject
import com.intellij.openapi.module.UnloadedModuleDescription
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Files
import kotlin.streams.asSequence

/** The files under the project's folder. */
class ProjectContentScope(val project: Project) : GlobalSearchScope() {
  override fun getUnloadedModulesBelongingToScope(): Collection<UnloadedModuleDescription> = emptyList()
}

object ProjectScope {
  @JvmStatic fun getContentScope(project: Project): GlobalSearchScope = ProjectContentScope(project)
}

object FilenameIndex {
  /** Hands [processor] every file of [scope] named one of [names] until it returns false; false when it stopped early. */
  @JvmStatic
  fun processFilesByNames(names: Set<String>, caseSensitively: Boolean, scope: GlobalSearchScope, idFilter: Any?, processor: (VirtualFile) -> Boolean): Boolean {
    // The project's folder, on the file system it is on (a container's, through its agent); none there holds no files.
    val root = ((scope as ProjectContentScope).project as? HostProject)?.folder?.takeIf { Files.isDirectory(it) } ?: return true
    val found = Files.walk(root).use { paths ->
      paths.asSequence().filter { path -> names.any { it.equals(path.fileName?.toString(), ignoreCase = !caseSensitively) } }.toList()
    }
    return found.all { path -> HostFileSystem.findFile(path)?.let(processor) ?: true }
  }
}
