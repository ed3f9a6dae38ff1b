package com.intellij.openapi.vcs.changes.ui

import com.intellij.diff.util.LineRange
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.backend.navigation.NavigationRequest
import com.intellij.util.ui.ThreeStateCheckBox

/**
 * A node of the Changes view that stands for a structural part of a changed file; [partialCommit] tells whether the part
 * can be committed apart from the rest of its file.
 */
abstract class ChangesBrowserStructuralNode<T>(userObject: T, val partialCommit: Boolean) : ChangesBrowserNode<T>(userObject) {
  abstract fun getPreviewFile(): VirtualFile?

  abstract fun getPreviewNavigationRequest(): NavigationRequest?

  abstract fun getPreviewHighlightRange(): TextRange?

  abstract fun getDiffLines(): DiffLines?

  /**
   * The check box state of the part; that of its file unless the part knows better.
   */
  open fun getInclusionState(fileState: ThreeStateCheckBox.State): ThreeStateCheckBox.State = fileState

  open fun setIncluded(included: Boolean) {}

  open fun getRollback(): Rollback? = null

  /**
   * The lines the part spans in the base revision and in the current text.
   */
  data class DiffLines(val base: LineRange, val current: LineRange)

  /**
   * Puts back the base revision's text of the selected parts.
   */
  interface Rollback {
    fun rollback(nodes: List<ChangesBrowserStructuralNode<*>>)
  }
}
