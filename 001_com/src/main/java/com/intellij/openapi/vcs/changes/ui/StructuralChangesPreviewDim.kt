package com.intellij.openapi.vcs.changes.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.concurrency.annotations.RequiresEdt
import kotlinx.coroutines.delay
import org.jetbrains.annotations.ApiStatus

/**
 * The dimming of a structural preview, shown for one [owner] (the previewed node's user object) at a time.
 */
@ApiStatus.Internal
class StructuralChangesPreviewDim(private val project: Project) {
  private var highlight: Disposable? = null

  var owner: Any? = null
    private set

  @RequiresEdt
  fun isShown(): Boolean = highlight != null

  @RequiresEdt
  fun clear() {
    val shown = highlight ?: return
    highlight = null
    owner = null
    Disposer.dispose(shown)
  }

  /**
   * Clears the dim and keeps the one [show] makes for [owner]; false when it makes none.
   */
  @RequiresEdt
  fun replace(owner: Any?, show: (StructuralChangesPreviewHighlighter) -> Disposable?): Boolean {
    clear()
    val shown = show(project.service<StructuralChangesPreviewHighlighter>()) ?: return false
    highlight = shown
    this.owner = owner
    // The highlighter ends a highlight on its own, e.g. when the caret moves.
    Disposer.register(shown, Disposable {
      if (highlight === shown) {
        highlight = null
        this.owner = null
      }
    })
    return true
  }

  /**
   * Dims the lines outside [lines] in the diff viewer of the preview tab [previewFile] once the viewer is there, as long as
   * [isCurrent] holds.
   */
  @RequiresEdt
  suspend fun showInDiff(previewFile: VirtualFile, diffFile: VirtualFile?, lines: ChangesBrowserStructuralNode.DiffLines,
                         owner: Any?, isCurrent: () -> Boolean): Boolean {
    if (diffFile == null) return false
    val highlighter = project.service<StructuralChangesPreviewHighlighter>()
    repeat(VIEWER_WAIT_ATTEMPTS) {
      if (!isCurrent()) return false
      val viewer = highlighter.findDiffViewer(previewFile)
      if (viewer != null) return replace(owner) { it.highlightDiff(viewer, lines) }
      delay(VIEWER_WAIT_MS)
    }
    return false
  }

  private companion object {
    // The preview tab loads its viewer after it opens.
    const val VIEWER_WAIT_ATTEMPTS = 20
    const val VIEWER_WAIT_MS = 50L
  }
}
