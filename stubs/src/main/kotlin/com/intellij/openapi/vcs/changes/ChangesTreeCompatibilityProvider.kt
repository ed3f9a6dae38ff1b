// Stand-in for the IDE host's ChangesTreeCompatibilityProvider: what the Changes tree asks of the side it runs on (an application service).
package com.intellij.openapi.vcs.changes

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.FilePath
import com.intellij.openapi.vcs.FileStatus
import com.intellij.openapi.vcs.changes.ui.ChangeListDragBean
import com.intellij.openapi.vfs.VirtualFile
import java.awt.event.MouseEvent

/**
 * Has no implementation here; getInstance looks one up among the application's services on every
 * call rather than keeping it.
 */
interface ChangesTreeCompatibilityProvider {
  fun getScopeVirtualFileFor(filePath: FilePath): VirtualFile?

  fun getFileStatus(project: Project, file: VirtualFile): FileStatus

  fun logInclusionToggle(project: Project, exclude: Boolean, event: MouseEvent)

  fun logInclusionToggle(project: Project, exclude: Boolean, event: AnActionEvent)

  fun logFileSelected(project: Project, event: MouseEvent)

  fun getSwitchedBranch(project: Project, file: VirtualFile): String?

  fun acceptIgnoredFilesDrop(project: Project, dragBean: ChangeListDragBean)

  fun showIgnoredViewDialog(project: Project)

  fun showUnversionedViewDialog(project: Project)

  fun toHijackedChange(project: Project, file: VirtualFile): Change?

  fun resolveLocalFile(path: String): VirtualFile?

  companion object {
    @JvmStatic fun getInstance(): ChangesTreeCompatibilityProvider =
      ApplicationManager.getApplication().getService(ChangesTreeCompatibilityProvider::class.java)
  }
}
