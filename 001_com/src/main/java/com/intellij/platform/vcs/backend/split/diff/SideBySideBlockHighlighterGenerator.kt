/*
 * Keeps one line-range highlighter per side for each change of a side-by-side diff. Each
 * highlighter carries a change model with the change's id, whether it is empty, whether it reaches
 * the document end, its marker type, and its exclusion and skip flags. Construction subscribes to
 * rediffs and builds the first set. Each later rediff replaces the set, and ending the lifetime
 * unsubscribes and disposes it.
 */
package com.intellij.platform.vcs.backend.split.diff

import com.intellij.diff.tools.simple.SimpleDiffChange
import com.intellij.diff.tools.simple.SimpleDiffViewer
import com.intellij.diff.tools.util.base.DiffViewerListener
import com.intellij.diff.util.DiffUtil
import com.intellij.diff.util.Side
import com.intellij.diff.util.TextDiffType
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.markup.HighlighterTargetArea
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.vcs.changes.actions.diff.lst.SimpleLocalChangeListDiffViewer
import com.intellij.platform.vcs.backend.split.toMarkerType
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdserver.daemon.BackendMarkupHost

internal class SideBySideBlockHighlighterGenerator(
  val lifetime: Lifetime,
  val viewer: SimpleDiffViewer,
  val session: ClientAppSession,
) {
  /**
   * This counter is never reset between rebuilds, so a later change never gets an id this
   * generator already used.
   */
  private var lastChangeId = 0L
  private val highlighters = mutableListOf<RangeHighlighter>()

  init {
    val listener = MyListener()
    viewer.addListener(listener)
    // The listener is removed before the final clear, so no rediff can rebuild the highlighters
    // after cleanup.
    lifetime.onTermination {
      viewer.removeListener(listener)
      clearHighlighters()
    }
    rebuildBlocks()
  }

  private fun rebuildBlocks() {
    // Without this check, a rediff after termination would create highlighters that nothing
    // disposes.
    if (lifetime.isNotAlive) return

    // Both editors' markup contributors are suppressed only until this block ends, which covers
    // both the clear and the rebuild.
    Lifetime.using { blockLifetime ->
      BackendMarkupHost.getInstance(session).getContributor(viewer.editor1)
        ?.suppressor?.suppress(blockLifetime, "SideBySideBlockHighlighterGenerator")
      BackendMarkupHost.getInstance(session).getContributor(viewer.editor2)
        ?.suppressor?.suppress(blockLifetime, "SideBySideBlockHighlighterGenerator")

      clearHighlighters()

      for (change in viewer.diffChanges) {
        // Both sides of a change share one id. For example, if a rebuild starts at 10, its third
        // change tags both of its highlighters with 12.
        val changeId = lastChangeId++
        highlighters.add(createBlockHighlighter(Side.LEFT, changeId, change))
        highlighters.add(createBlockHighlighter(Side.RIGHT, changeId, change))
      }
    }
  }

  private fun createBlockHighlighter(
    side: Side,
    changeId: Long,
    change: SimpleDiffChange,
  ): RangeHighlighter {
    val editor = viewer.getEditor(side)
    val document = editor.document
    val startLine = change.getStartLine(side)
    val endLine = change.getEndLine(side)
    val range = DiffUtil.getLinesRange(document, startLine, endLine)
    // A partially excluded local change is drawn as deleted on the left and inserted on the right,
    // in place of its own diff type.
    val diffType = if (change is SimpleLocalChangeListDiffViewer.MySimpleDiffChange && change.isPartiallyExcluded) {
      side.selectNotNull(TextDiffType.DELETED, TextDiffType.INSERTED)
    }
    else {
      change.diffType
    }

    // The model marks a change as empty when it covers no lines on this side, such as 5..5. It
    // marks the change as reaching the end when endLine equals the line count, such as 8..10 in a
    // 10-line document.
    return editor.markupModel.addRangeHighlighterAndChangeAttributes(
      null,
      range.startOffset,
      range.endOffset,
      6000,
      HighlighterTargetArea.LINES_IN_RANGE,
      false,
    ) { highlighterEx ->
      highlighterEx.setSideBySideChangeModel(SideBySideChangeModel(
        changeId,
        startLine == endLine,
        endLine == document.lineCount,
        toMarkerType(diffType),
        change.isExcluded,
        change.isSkipped,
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
