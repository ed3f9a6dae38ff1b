/*
 * Defines how structural-change previews highlight a text range of a file, or diff lines in a diff
 * viewer, for as long as the returned disposable is kept. The diff variant first finds a viewer
 * for the diff file and then highlights lines in it; the defaults for both find nothing.
 */
package com.intellij.openapi.vcs.changes.ui

import com.intellij.diff.tools.util.base.DiffViewerBase
import com.intellij.openapi.Disposable
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface StructuralChangesPreviewHighlighter {
  @RequiresEdt
  fun highlight(file: VirtualFile, range: TextRange, modificationStamp: Long): Disposable?

  @RequiresEdt
  fun findDiffViewer(diffFile: VirtualFile): DiffViewerBase? {
    // Checks the EDT contract, then reports no viewer by default.
    ThreadingAssertions.softAssertEventDispatchThread()
    return null
  }

  @RequiresEdt
  fun highlightDiff(viewer: DiffViewerBase, lines: ChangesBrowserStructuralNode.DiffLines): Disposable? {
    ThreadingAssertions.softAssertEventDispatchThread()
    return null
  }
}
