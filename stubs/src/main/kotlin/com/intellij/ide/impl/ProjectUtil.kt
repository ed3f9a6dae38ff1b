// Stand-in for the IDE host's com.intellij.ide.impl.ProjectUtil: finding an open project by its folder, opening one, and focusing its window.
package com.intellij.ide.impl

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.openapi.wm.IdeFrame
import java.nio.file.Path

object ProjectUtil {
  /** The open project whose folder is [path]. */
  @JvmStatic fun findProject(path: Path): Project? =
    ProjectManager.getInstance().openProjects.firstOrNull { p -> p.basePath?.let { Path.of(it) } == path.toAbsolutePath().normalize() }

  /** Opens the folder [path] as a project; a path below a registered backend's root is opened on the file system it routes to. */
  @JvmStatic suspend fun openOrImportAsync(path: Path, options: OpenProjectTask): Project? =
    (com.intellij.openapi.application.ApplicationManager.getApplication() as com.intellij.host.HostApplication).openProject(
      com.intellij.platform.eel.nioFs.impl.MultiRoutingFileSystemBackend.route(path))

  /** Brings [project]'s window to the front: the host stand-in has no windows, so its frame becomes the last focused. */
  @JvmStatic fun focusProjectWindow(project: Project?, stealFocusIfAppInactive: Boolean) {
    IdeFocusManager.getGlobalInstance().lastFocusedFrame = IdeFrame(project)
  }
}
