/*
 * Keeps a list of the changed blocks in a unified diff editor by scanning its markup for
 * highlighters that getUnifiedChangeModel recognizes. A markup listener watches additions,
 * removals and attribute changes, and only relevant highlighters schedule a rebuild on the event
 * queue. Each rebuild replaces changedBlocks and then calls onBlocksChanges. When the lifetime
 * ends, the list is reset.
 */
package com.intellij.platform.vcs.frontend.split.diff

import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.ex.RangeHighlighterEx
import com.intellij.openapi.editor.impl.event.MarkupModelListener
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.rd.createNestedDisposable
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isNotAlive

public class UnifiedBlocksModel(
  public val lifetime: Lifetime,
  public val editor: EditorEx,
  public val onBlocksChanges: () -> Unit
) {
  private val highlighters = mutableListOf<RangeHighlighter>()
  /**
   * This is true from the moment a rebuild is queued until it runs, so ten listener events that
   * arrive before the queue drains give a single rebuild.
   */
  private var isUpdateScheduled = false
  public var changedBlocks: List<UnifiedChangedBlock> = emptyList()
    private set

  init {
    val disposable = lifetime.createNestedDisposable()
    val markupListener = BlocksMarkupModelListener()
    editor.markupModel.addMarkupModelListener(disposable, markupListener)

    // This first rebuild picks up blocks that already existed before the listener was attached.
    scheduleBlockUpdate()

    lifetime.onTermination {
      clearBlocks()
    }
  }

  private fun scheduleBlockUpdate() {
    if (isUpdateScheduled) return
    isUpdateScheduled = true

    invokeLater {
      // The flag is cleared before rebuilding so that events fired during or after the rebuild can
      // queue another one.
      isUpdateScheduled = false
      rebuildBlocks()
    }
  }

  private fun clearBlocks() {
    for (highlighter in highlighters) {
      highlighter.dispose()
    }
    highlighters.clear()
    changedBlocks = emptyList()
  }

  private fun rebuildBlocks() {
    // The queued task can run after the lifetime ended or the editor was disposed; it then exits
    // without touching blocks or calling the callback.
    if (lifetime.isNotAlive || editor.isDisposed) {
      return
    }

    clearBlocks()
    val newBlocks = collectBlockHighlighters(editor)
    changedBlocks = newBlocks
    // The callback runs after changedBlocks is assigned, so it reads the new list.
    onBlocksChanges()
  }

  private fun collectBlockHighlighters(editor: EditorEx): List<UnifiedChangedBlock> {
    val document = editor.document
    val result = mutableListOf<UnifiedChangedBlock>()

    // The range covers the whole document, and returning true keeps the scan going through every
    // highlighter.
    editor.markupModel.processRangeHighlightersOverlappingWith(0, document.textLength) {
      val blockModel = getUnifiedChangeModel(it)
      if (blockModel != null) {
        result.add(UnifiedChangedBlock(it, blockModel))
      }
      true
    }
    return result
  }

  private inner class BlocksMarkupModelListener : MarkupModelListener {

    override fun afterAdded(highlighter: RangeHighlighterEx) {
      onHighlighterModified(highlighter)
    }

    override fun afterRemoved(highlighter: RangeHighlighterEx) {
      onHighlighterModified(highlighter)
    }

    override fun attributesChanged(
      highlighter: RangeHighlighterEx,
      renderersChanged: Boolean,
      fontStyleChanged: Boolean,
      foregroundColorChanged: Boolean,
    ) {
      onHighlighterModified(highlighter)
    }

    /**
     * Markup changes from highlighters that have no unified change model are ignored, so ordinary
     * highlighting does not cause rebuilds.
     */
    private fun onHighlighterModified(highlighter: RangeHighlighterEx) {
      if (getUnifiedChangeModel(highlighter) != null) {
        scheduleBlockUpdate()
      }
    }
  }
}
