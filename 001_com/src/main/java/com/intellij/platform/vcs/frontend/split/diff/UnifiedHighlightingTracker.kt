/*
 * Folds the unchanged regions of a unified diff editor around the changed blocks. After each
 * rebuild, the blocks model calls onBlocksChanges. That method gathers the line ranges of the
 * valid blocks, builds a folding state from the view model's folding settings (or the local text
 * diff settings when none have arrived), and installs it. The lines hidden by folding are handed
 * to the thin-client gutter manager. A change in the folding settings expands or collapses every
 * fold. The first block update also scrolls to the caret.
 */
package com.intellij.platform.vcs.frontend.split.diff

import com.intellij.diff.tools.util.FoldingModelSupport
import com.intellij.diff.tools.util.base.TextDiffSettingsHolder
import com.intellij.diff.tools.util.base.TextDiffViewerUtil
import com.intellij.diff.util.DiffUtil
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.platform.vcs.common.split.fromRdModel
import com.intellij.util.IntPair
import com.jetbrains.rd.ide.model.BeUnifiedDiffViewer
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.editors.gutter.ThinClientEditorGutterManager
import javax.swing.JComponent

internal class UnifiedHighlightingTracker(
  val viewModel: BeUnifiedDiffViewer,
  val contentPanel: JComponent,
  val editor: EditorEx,
  lifetime: Lifetime,
) {

  /**
   * This disposable is nested in the lifetime and owns the folding model's registrations.
   */
  private val disposable = lifetime.createNestedDisposable()
  /**
   * The blocks model queues its rebuild with invokeLater, so onBlocksChanges runs only after
   * foldingModel below has been initialized.
   */
  private val blocksModel: UnifiedBlocksModel = UnifiedBlocksModel(lifetime, editor, ::onBlocksChanges)
  private val foldingModel = MyFoldingModel(editor.project, listOf(editor), disposable)

  /**
   * This stays true until the first onBlocksChanges, so the scroll to the caret happens once.
   */
  private var isShouldScrollToCaret = true

  init {
    DiffEditorHighlightingSynchronizer(lifetime, editor)


    val lineOffset = 0
    val hiddenLines = foldingModel.hideLineNumberPredicate(lineOffset)
    ThinClientEditorGutterManager.setFoldingHiddenLines(editor, lifetime, hiddenLines)

    // Each new settings value expands or collapses all folds according to isExpandByDefault.
    viewModel.foldingSettings.view(lifetime) { _, value ->
      foldingModel.expandAll(value.isExpandByDefault)
    }
  }

  fun onBlocksChanges() {
    val foldingSettings = viewModel.foldingSettings.valueOrNull
    // When the view model has no folding settings yet, the globally stored text diff settings are
    // used instead.
    val foldingSettingsData = foldingSettings?.fromRdModel()
                              ?: TextDiffViewerUtil.getFoldingModelSettings(TextDiffSettingsHolder.TextDiffSettings.getSettings())

    val newState = foldingModel.createState(getAllLineRanges(), foldingSettingsData)
    // The context is refreshed with the same settings before install, which reads that context.
    foldingModel.updateContext(foldingSettingsData)
    foldingModel.install(newState, foldingSettingsData)

    if (isShouldScrollToCaret) {
      DiffUtil.scrollToCaret(editor, false)
      isShouldScrollToCaret = false
    }
  }

  private fun getAllLineRanges(): List<IntPair> {
    // Blocks that are no longer valid are dropped before their line ranges are read.
    return blocksModel.changedBlocks
      .filter { it.isValid() }
      .map { it.getLineRange() }
  }

  private inner class MyFoldingModel(
    project: Project?,
    editors: List<EditorEx>,
    disposable: Disposable,
  ) : FoldingModelSupport(project, editors.toTypedArray(), disposable) {

    /**
     * A single holder is shared by updateContext and install so that both work on the same folding
     * context.
     */
    private val context = UserDataHolderBase()

    fun updateContext(settings: Settings) {
      updateContext(context, settings)
    }

    fun install(data: Data?, settings: Settings) {
      install(data, context, settings)
    }

    fun createState(changedLines: List<IntPair>, settings: Settings): Data? {
      val lineRanges = FoldingModelSupport.map(changedLines) { range -> intArrayOf(range.first, range.second) }
      // A null mapping, or settings.range equal to -1, gives a null state, which install still
      // receives.
      if (lineRanges == null || settings.range == -1) {
        return null
      }
      return MyfFoldingBuilder(myEditors, settings).build(lineRanges)
    }

    private inner class MyfFoldingBuilder(
      editors: Array<EditorEx>,
      settings: Settings,
    ) : FoldingBuilderBase(countLines(editors), settings) {

      /**
       * Folded regions get no description text.
       */
      override fun getDescription(project: Project, lineNumber: Int, index: Int): FoldedRangeDescription? {
        return null
      }
    }
  }
}
