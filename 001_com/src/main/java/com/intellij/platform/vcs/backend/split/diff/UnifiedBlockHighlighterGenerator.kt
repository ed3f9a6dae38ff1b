/*
 * Keeps one line-range highlighter for each change in a unified diff editor. Each highlighter
 * carries a change model with the change's id, its emptiness, whether it reaches the document end,
 * and the MODIFIED marker type, which every change gets. Construction subscribes to rediffs and
 * builds the first set. Each later rediff replaces the set, and ending the lifetime unsubscribes
 * and disposes it.
 */
package com.intellij.platform.vcs.backend.split.diff

import com.intellij.diff.tools.fragmented.UnifiedDiffChange
import com.intellij.diff.tools.fragmented.UnifiedDiffViewer
import com.intellij.diff.tools.util.base.DiffViewerListener
import com.intellij.diff.util.DiffUtil
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.markup.HighlighterTargetArea
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.jetbrains.rd.ide.model.DiffMarkerType
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdserver.daemon.BackendMarkupHost

internal class UnifiedBlockHighlighterGenerator(
  val lifetime: Lifetime,
  val viewer: UnifiedDiffViewer,
  val session: ClientAppSession,
) {
  /**
   * This counter is not reset between rebuilds, so ids stay unique within this generator.
   */
  private var lastChangeId = 0L
  private val highlighters = mutableListOf<RangeHighlighter>()

  init {
    val listener = MyListener()
    viewer.addListener(listener)
    lifetime.onTermination {
      viewer.removeListener(listener)
      clearHighlighters()
    }
    rebuildBlocks()
  }

  private fun rebuildBlocks() {
    // This check stops a late rediff from creating highlighters after the termination cleanup has
    // run.
    if (lifetime.isNotAlive) return

    // The editor's markup contributor is suppressed only until this block ends.
    Lifetime.using { blockLifetime ->
      BackendMarkupHost.getInstance(session).getContributor(viewer.editor)
        ?.suppressor?.suppress(blockLifetime, "UnifiedBlockHighlighterGenerator")

      clearHighlighters()

      // When the viewer has no change list, no highlighters are created, and the old ones have
      // already been cleared.
      for (change in viewer.diffChanges ?: emptyList()) {
        val changeId = lastChangeId++
        highlighters.add(createBlockHighlighter(changeId, change))
      }
    }
  }

  private fun createBlockHighlighter(
    changeId: Long,
    change: UnifiedDiffChange,
  ): RangeHighlighter {
    val editor = viewer.editor
    val document = editor.document
    val startLine = change.line1
    val endLine = change.line2
    // line1 and line2 bound the change in the combined document. Equal values, such as 4 and 4,
    // give an empty range, and the model then records the change as empty.
    val range = DiffUtil.getLinesRange(document, startLine, endLine)

    return editor.markupModel.addRangeHighlighterAndChangeAttributes(
      null,
      range.startOffset,
      range.endOffset,
      6000,
      HighlighterTargetArea.LINES_IN_RANGE,
      false,
    ) { highlighterEx ->
      highlighterEx.setUnifiedChangeModel(UnifiedChangeModel(
        changeId,
        startLine == endLine,
        endLine == document.lineCount,
        DiffMarkerType.MODIFIED,
      ))
    }
  }

  private fun clearHighlighters() {
    for (highlighter in highlighters) {
      highlighter.dispose()
    }
    highlighters.clear()
  }

  private inner class MyListener : DiffViewerListener() {
    override fun onAfterRediff() {
      rebuildBlocks()
    }
  }
}
