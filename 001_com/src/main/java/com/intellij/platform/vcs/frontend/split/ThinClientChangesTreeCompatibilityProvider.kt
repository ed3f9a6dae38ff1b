/*
 * Supplies the changes tree with thin-client behaviour in which almost no local VCS state is
 * consulted. File status is always NOT_CHANGED; branch, hijacked change and path resolution all
 * give null; logging and ignored-file drops do nothing. Only the ignored and unversioned file
 * dialogs do real work, handed to FrontendSpecificFilesDialogService for the project.
 */
package com.intellij.platform.vcs.frontend.split

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.FilePath
import com.intellij.openapi.vcs.FileStatus
import com.intellij.openapi.vcs.changes.Change
import com.intellij.openapi.vcs.changes.ChangesTreeCompatibilityProvider
import com.intellij.openapi.vcs.changes.ui.ChangeListDragBean
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.vcs.impl.frontend.changes.FrontendSpecificFilesDialogService
import java.awt.event.MouseEvent

internal class ThinClientChangesTreeCompatibilityProvider : ChangesTreeCompatibilityProvider {

  /**
   * The scope file is just the path's own virtual file, which may be null.
   */
  override fun getScopeVirtualFileFor(filePath: FilePath): VirtualFile? = filePath.virtualFile

  override fun getFileStatus(project: Project, file: VirtualFile): FileStatus = FileStatus.NOT_CHANGED

  override fun logInclusionToggle(project: Project, exclude: Boolean, event: MouseEvent) {
  }

  override fun logInclusionToggle(project: Project, exclude: Boolean, event: AnActionEvent) {
  }

  override fun logFileSelected(project: Project, event: MouseEvent) {
  }

  override fun getSwitchedBranch(project: Project, file: VirtualFile): String? = null

  override fun acceptIgnoredFilesDrop(project: Project, dragBean: ChangeListDragBean) {

  }

  /**
   * Both dialog methods look up the per-project service on every call.
   */
  override fun showIgnoredViewDialog(project: Project) =
    FrontendSpecificFilesDialogService.getInstance(project).showIgnoredFilesDialog()

  override fun showUnversionedViewDialog(project: Project) =
    FrontendSpecificFilesDialogService.getInstance(project).showUnversionedFilesDialog()

  override fun toHijackedChange(project: Project, file: VirtualFile): Change? = null

  override fun resolveLocalFile(path: String): VirtualFile? = null
}
