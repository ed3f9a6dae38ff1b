// Stand-in for the IDE host's diff folding: the unchanged lines between changes, past the context range, fold in every editor of a diff.
package com.intellij.diff.tools.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.FoldingModel
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolder
import java.util.function.IntPredicate

open class FoldingModelSupport(protected val myProject: Project?, protected val myEditors: Array<EditorEx>, disposable: Disposable) {
  private val regions = ArrayList<FoldingModel.FoldRegion>()

  class Settings(@JvmField val range: Int, @JvmField val defaultExpanded: Boolean)

  class FoldedRangeDescription(val description: String?, val anchorLine: Int)

  /** The folds: for each, its lines [start, end) in every editor, two numbers an editor. */
  class Data(val folds: List<IntArray>)

  /** Builds the folds from the changed lines of the editors, [start, end) in every editor, two numbers an editor. */
  abstract class FoldingBuilderBase(private val lineCount: IntArray, private val settings: Settings) {
    abstract fun getDescription(project: Project, lineNumber: Int, index: Int): FoldedRangeDescription?

    fun build(changedLines: List<IntArray>): Data {
      val folds = ArrayList<IntArray>()
      var previousEnd = IntArray(lineCount.size)
      fun foldUpTo(nextStart: IntArray, atStart: Boolean, atEnd: Boolean) {
        val fold = IntArray(lineCount.size * 2) { i ->
          val editor = i / 2
          if (i % 2 == 0) previousEnd[editor] + (if (atStart) 0 else settings.range) else nextStart[editor] - (if (atEnd) 0 else settings.range)
        }
        if ((fold.indices step 2).all { fold[it + 1] - fold[it] > 0 }) folds += fold
      }
      for ((index, lines) in changedLines.withIndex()) {
        foldUpTo(IntArray(lineCount.size) { lines[it * 2] }, index == 0, false)
        previousEnd = IntArray(lineCount.size) { lines[it * 2 + 1] }
      }
      foldUpTo(lineCount, changedLines.isEmpty(), true)
      return Data(folds)
    }
  }

  /** The host keeps the folds' expanded states across rebuilds in [context]; here every rebuild starts from [settings]. */
  fun updateContext(context: UserDataHolder, settings: Settings) {}

  fun install(data: Data?, context: UserDataHolder, settings: Settings) {
    for (editor in myEditors) editor.foldingModel.runBatchFoldingOperation { regions.forEach(editor.foldingModel::removeFoldRegion) }
    regions.clear()
    for (fold in data?.folds.orEmpty()) {
      for ((index, editor) in myEditors.withIndex()) {
        val document = editor.document
        val region = editor.foldingModel.addFoldRegion(document.getLineStartOffset(fold[index * 2]), document.getLineEndOffset(fold[index * 2 + 1] - 1), "...") ?: continue
        region.isExpanded = settings.defaultExpanded
        regions += region
      }
    }
  }

  fun expandAll(expand: Boolean) {
    regions.forEach { it.isExpanded = expand }
  }

  /** Whether a line, shifted by [lineOffset], lies folded away in the first editor: inside a folded region and not its first line. */
  fun hideLineNumberPredicate(lineOffset: Int): IntPredicate = IntPredicate { line ->
    val document = myEditors[0].document
    val shifted = line + lineOffset
    regions.any { !it.isExpanded && it in myEditors[0].foldingModel.allFoldRegions &&
                  document.getLineNumber(it.startOffset) < shifted && shifted <= document.getLineNumber(it.endOffset) }
  }

  companion object {
    @JvmStatic fun <T> map(list: List<T>?, mapping: (T) -> IntArray): List<IntArray>? = list?.map(mapping)

    @JvmStatic fun countLines(editors: Array<EditorEx>): IntArray = IntArray(editors.size) { editors[it].document.lineCount }
  }
}
