// Stand-in for the IDE host's DiffUtil and the ranges and change types of diffs.
package com.intellij.diff.util

import com.intellij.host.HostTextDocument
import com.intellij.icons.BlankIcon
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import javax.swing.Icon

/** Lines [start1, end1) of the left side stand for lines [start2, end2) of the right. */
data class Range(val start1: Int, val end1: Int, val start2: Int, val end2: Int)

/** Lines [start, end) of a document. */
data class LineRange(@JvmField val start: Int, @JvmField val end: Int) {
  val isEmpty: Boolean get() = start == end
}

class TextDiffType private constructor(val name: String) {
  override fun toString(): String = name

  companion object {
    @JvmField val INSERTED = TextDiffType("Inserted")
    @JvmField val DELETED = TextDiffType("Deleted")
    @JvmField val MODIFIED = TextDiffType("Modified")
  }
}

object DiffUtil {
  /** The text of lines [line1, line2); at the start of [line1] when they are none. */
  @JvmStatic fun getLinesRange(document: Document, line1: Int, line2: Int): TextRange {
    if (line1 == line2) {
      val offset = if (line1 < document.lineCount) document.getLineStartOffset(line1) else document.textLength
      return TextRange(offset, offset)
    }
    return TextRange(document.getLineStartOffset(line1), document.getLineEndOffset(line2 - 1))
  }

  /** An empty document counts as one empty line. */
  @JvmStatic fun getLineCount(document: Document): Int = maxOf(document.lineCount, 1)

  @JvmStatic fun getArrowIcon(sourceSide: Side): Icon = BlankIcon(sourceSide.select("Diff.ArrowRight", "Diff.Arrow"))

  /** Runs [task], which changes [document], as one command; the host stand-in keeps no undo history. */
  @JvmStatic fun executeWriteCommand(document: Document, project: Project?, commandName: String, task: Runnable) = task.run()

  /** Puts lines [sourceLine1, sourceLine2) of [source] in place of lines [line1, line2) of [document], line breaks kept. */
  @JvmStatic fun applyModification(document: Document, line1: Int, line2: Int, source: Document, sourceLine1: Int, sourceLine2: Int) {
    val range = linesWithBreak(document, line1, line2)
    val sourceRange = linesWithBreak(source, sourceLine1, sourceLine2)
    (document as HostTextDocument).replaceString(range.startOffset, range.endOffset,
                                                 source.immutableCharSequence.subSequence(sourceRange.startOffset, sourceRange.endOffset).toString())
  }

  private fun linesWithBreak(document: Document, line1: Int, line2: Int): TextRange {
    val start = if (line1 < document.lineCount) document.getLineStartOffset(line1) else document.textLength
    val end = if (line2 < document.lineCount) document.getLineStartOffset(line2) else document.textLength
    return TextRange(start, end)
  }

  /** The host's editors here have no view to scroll. */
  @JvmStatic fun scrollToCaret(editor: Editor, animated: Boolean) {}
}
