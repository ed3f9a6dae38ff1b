/*
 * Keeps diff highlighting in two backend editors in step with their documents. Edits to either
 * document, or a change to the model's settings, queue a debounced rediff. The rediff recomputes
 * line fragments and reconciles several lists of range highlighters against them: change blocks,
 * whole-line highlights, word-level highlights and gutter apply arrows. Each reconciliation walks
 * the new fragments and the previous highlighters together in start-offset order. It keeps a
 * highlighter whose range and attached model still match, creates the missing ones and disposes
 * the rest. Both editors are released when the lifetime ends.
 */
package com.intellij.platform.vcs.backend.split

import com.intellij.diff.comparison.ComparisonManager
import com.intellij.diff.fragments.DiffFragment
import com.intellij.diff.fragments.LineFragment
import com.intellij.diff.fragments.LineFragmentImpl
import com.intellij.diff.tools.util.base.HighlightPolicy
import com.intellij.diff.tools.util.base.IgnorePolicy
import com.intellij.diff.tools.util.text.LineOffsetsUtil
import com.intellij.diff.tools.util.text.SimpleTextDiffProvider
import com.intellij.diff.util.DiffDrawUtil
import com.intellij.diff.util.DiffUtil
import com.intellij.diff.util.Side
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.diff.DiffBundle
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.ex.MarkupModelEx
import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.openapi.editor.markup.HighlighterTargetArea
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.progress.DumbProgressIndicator
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.TextRange
import com.intellij.platform.vcs.common.split.toPolicy
import com.intellij.util.containers.PeekableIteratorWrapper
import com.intellij.util.ui.update.DebouncedUpdates
import com.intellij.util.ui.update.UpdateQueue
import com.jetbrains.rd.ide.model.diffViewer.TwoSideDiffViewerModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.daemon.BackendMarkupHost
import com.jetbrains.rdserver.editors.BackendEditorHost
import javax.swing.Icon
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers

internal class TwoSideRemoteDiffViewer(
  session: ClientProjectSession,
  lifetime: Lifetime,
  override val model: TwoSideDiffViewerModel,
) : RemoteDiffViewer(session, lifetime, model) {
  private val editor1: EditorEx
  private val editor2: EditorEx
  /**
   * Indexed through Side.select/selectNotNull, so LEFT picks editor1 and RIGHT picks editor2; the
   * order of this list must match that mapping.
   */
  private val editors: List<EditorEx>

  /**
   * Owns the document listeners, so they are removed when the viewer's lifetime ends.
   */
  private val disposable: Disposable = lifetime.createNestedDisposable()
  /**
   * Requests that arrive within 300 ms collapse into one rediff, which runs on the EDT because it
   * reads documents and edits markup models.
   */
  private val rediffQueue: UpdateQueue<Unit> = DebouncedUpdates.forScope<Unit>(lifetime.coroutineScope, "TwoSideRemoteDiffViewer", 300.toDuration(DurationUnit.MILLISECONDS))
    .withContext(Dispatchers.EDT)
    .runLatest { rediff() }

  /**
   * Keys are either BlockType values or DiffHighlighterType instances, both compared by kind and
   * side, so the objects built fresh on each rediff find the list left by the previous one. Each
   * list is in fragment order, which the merge loops rely on as ascending start offsets.
   */
  private val highlighters = mutableMapOf<Any, MutableList<RangeHighlighter>>()
  /**
   * One id is given to both highlighters of a change block; a block is reused only if both sides
   * still carry the same id.
   */
  private var lastChangeId = 0L
  /**
   * True between a document edit and the next rediff; while set, gutter clicks are ignored because
   * their stored line numbers may no longer match the text.
   */
  private var documentStateWasChanged: Boolean = false

  init {
    val editorHost = BackendEditorHost.getInstance(session.appSession)
    // A missing editor, or one that is not an EditorEx, becomes null here and is reported below.
    val editor1 = editorHost.tryGetOwnRemoteEditor(model.content1.editorId) as? EditorEx
    val editor2 = editorHost.tryGetOwnRemoteEditor(model.content2.editorId) as? EditorEx
    // Registered before the null checks, so an editor that was found is still released even if the
    // other lookup makes the constructor throw.
    lifetime.onTermination {
      if (editor1 != null && !editor1.isDisposed)
        EditorFactory.getInstance().releaseEditor(editor1)
      if (editor2 != null && !editor2.isDisposed)
        EditorFactory.getInstance().releaseEditor(editor2)
    }
    this.editor1 = editor1 ?: error("Editor not found: ${model.content1.editorId}")
    this.editor2 = editor2 ?: error("Editor not found: ${model.content2.editorId}")
    editors = listOf(this.editor1, this.editor2)

    // One listener serves both documents; any change marks state stale and asks for a rediff.
    val listener = object : DocumentListener {
      override fun documentChanged(event: DocumentEvent) {
        documentStateWasChanged = true
        scheduleRediff()
      }
    }

    this.editor1.document.addDocumentListener(listener, disposable)
    this.editor2.document.addDocumentListener(listener, disposable)
    // Settings carry the highlight and ignore policies, so changing them also redraws.
    model.settings.advise(lifetime) { scheduleRediff() }
    // Draws the initial highlighting without waiting for an edit.
    scheduleRediff()
  }

  private fun scheduleRediff() {
    rediffQueue.queue(Unit)
  }

  private fun rediff() {
    // Cleared before the highlighters are rebuilt, so gutter clicks work again once the markup
    // reflects the current text.
    documentStateWasChanged = false

    // Immutable snapshots keep the comparison on one consistent version of each text.
    val text1 = editor1.document.immutableCharSequence
    val text2 = editor2.document.immutableCharSequence
    val lineOffsets1 = LineOffsetsUtil.create(editor1.document)
    val lineOffsets2 = LineOffsetsUtil.create(editor2.document)
    // If settings are not yet set, word-level highlighting and the default ignore policy are used.
    val highlightPolicy = model.settings.valueOrNull?.highlightPolicy?.toPolicy() ?: HighlightPolicy.BY_WORD
    val ignorePolicy = model.settings.valueOrNull?.ignorePolicy?.toPolicy() ?: IgnorePolicy.DEFAULT
    // Compares the whole of both texts; single() throws unless exactly one fragment list comes
    // back.
    val lineFragments1 = SimpleTextDiffProvider.compareRange(null, text1, text2, lineOffsets1, lineOffsets2, null, ignorePolicy, highlightPolicy, DumbProgressIndicator.INSTANCE)
    val lineFragments2 = lineFragments1.single()
    // Post-processes the raw fragments, squashing and trimming them as the chosen policies ask.
    val fragments = ComparisonManager.getInstance().processBlocks(lineFragments2, text1, text2,
      ignorePolicy.comparisonPolicy, highlightPolicy.isShouldSquash, ignorePolicy.isShouldTrimChunks)

    // The suppression below lasts only until terminate() in finally, so it is lifted even if an
    // update throws.
    val definition = LifetimeDefinition()
    try {
      val suppressLifetime = definition.lifetime
      val markupHost = BackendMarkupHost.getInstance(session.appSession)
      markupHost.suppressRangeMarkers(suppressLifetime, editor1, "diff highlighting")
      markupHost.suppressRangeMarkers(suppressLifetime, editor2, "diff highlighting")

      // The four kinds keep separate highlighter lists and do not depend on each other's results.
      updateChangeBlocks(fragments)
      updateLineHighlighters(fragments, Side.LEFT)
      updateLineHighlighters(fragments, Side.RIGHT)
      updateInnerHighlighters(fragments, Side.LEFT)
      updateInnerHighlighters(fragments, Side.RIGHT)
      updateGutterOperationActions(fragments, Side.LEFT)
      updateGutterOperationActions(fragments, Side.RIGHT)
    }
    finally {
      definition.terminate()
    }
  }

  /**
   * A data class, so two BlockType values with the same side are equal map keys.
   */
  data class BlockType(val side: Side)

  /**
   * Merges change-block highlighters on both sides in lockstep, because a block is kept only when
   * its left and right halves both still match.
   */
  private fun updateChangeBlocks(fragments: List<LineFragment>) {
    val type1 = BlockType(Side.LEFT)
    val type2 = BlockType(Side.RIGHT)
    val highlighters1 = highlighters.computeIfAbsent(type1) { mutableListOf() }
    val highlighters2 = highlighters.computeIfAbsent(type2) { mutableListOf() }
    val markupModel1 = editor1.markupModel
    val markupModel2 = editor2.markupModel

    val iteratorWrapper1 = PeekableIteratorWrapper(highlighters1.iterator())
    val newHighlighters1 = ArrayList<RangeHighlighter>()
    val obsoleteHighlighters1 = ArrayList<RangeHighlighter>()

    val iteratorWrapper2 = PeekableIteratorWrapper(highlighters2.iterator())
    val newHighlighters2 = ArrayList<RangeHighlighter>()
    val obsoleteHighlighters2 = ArrayList<RangeHighlighter>()

    for (fragment in fragments) {
      val diffType = getLineFragmentType(fragment)
      // Fixed to false here, yet still compared with the stored model, so reuse also requires the
      // stored flags to be false.
      val excluded = false
      val skipped = false
      val isEmpty1 = fragment.startLine1 == fragment.endLine1
      val isEmpty2 = fragment.startLine2 == fragment.endLine2
      // A fragment reaching the document end is flagged; in a 10-line document, endLine1 == 10
      // sets isEOF1.
      val isEOF1 = fragment.endLine1 == DiffUtil.getLineCount(editor1.document)
      val isEOF2 = fragment.endLine2 == DiffUtil.getLineCount(editor2.document)
      val range1 = TextRange(fragment.startOffset1, fragment.endOffset1)
      val range2 = TextRange(fragment.startOffset2, fragment.endOffset2)

      // Old highlighters starting before this fragment have no fragment left to match and become
      // obsolete. With old starts 0, 40, 90 and a fragment at 40, only the one at 0 is dropped.
      while (iteratorWrapper1.hasNext()) {
        if (iteratorWrapper1.peek().startOffset < range1.startOffset) {
          obsoleteHighlighters1.add(iteratorWrapper1.next())
        }
        else {
          break
        }
      }

      while (iteratorWrapper2.hasNext()) {
        if (iteratorWrapper2.peek().startOffset < range2.startOffset) {
          obsoleteHighlighters2.add(iteratorWrapper2.next())
        }
        else {
          break
        }
      }

      val oldHighlighter1 = if (iteratorWrapper1.hasNext()) iteratorWrapper1.peek() else null
      val oldHighlighter2 = if (iteratorWrapper2.hasNext()) iteratorWrapper2.peek() else null
      val oldModel1 = oldHighlighter1?.let { getBlockModel(it) }
      val oldModel2 = oldHighlighter2?.let { getBlockModel(it) }

      // Reuse needs the next old highlighter on each side, with matching changeIds, unchanged
      // offsets and an unchanged stored model. Otherwise a new pair is made, and the peeked old
      // ones stay queued for the next fragment or the final sweep.
      if (oldHighlighter1 != null && oldHighlighter2 != null &&
          oldModel1 != null && oldModel2 != null &&
          oldModel1.changeId == oldModel2.changeId &&
          oldHighlighter1.startOffset == range1.startOffset &&
          oldHighlighter1.endOffset == range1.endOffset &&
          oldHighlighter2.startOffset == range2.startOffset &&
          oldHighlighter2.endOffset == range2.endOffset &&
          oldModel1.type == diffType &&
          oldModel1.isExcluded == excluded &&
          oldModel1.isSkipped == skipped &&
          oldModel1.isEmptyRange == isEmpty1 &&
          oldModel1.isEOF == isEOF1 &&
          oldModel2.type == diffType &&
          oldModel2.isExcluded == excluded &&
          oldModel2.isSkipped == skipped &&
          oldModel2.isEmptyRange == isEmpty2 &&
          oldModel2.isEOF == isEOF2) {
        newHighlighters1.add(oldHighlighter1)
        newHighlighters2.add(oldHighlighter2)
        iteratorWrapper1.next()
        iteratorWrapper2.next()
      }
      else {
        // Post-increment: this pair gets the current value and the next pair a higher one.
        val changeId = lastChangeId++
        val highlighter1 = markupModel1.addRangeHighlighterAndChangeAttributes(null, range1.startOffset, range1.endOffset, 6000, HighlighterTargetArea.EXACT_RANGE, false) {
          setBlockModel(it, BlockModel(diffType, changeId, excluded, skipped, isEmpty1, isEOF1))
        }
        newHighlighters1.add(highlighter1)

        val highlighter2 = markupModel2.addRangeHighlighterAndChangeAttributes(null, range2.startOffset, range2.endOffset, 6000, HighlighterTargetArea.EXACT_RANGE, false) {
          setBlockModel(it, BlockModel(diffType, changeId, excluded, skipped, isEmpty2, isEOF2))
        }
        newHighlighters2.add(highlighter2)
      }
    }

    /**
     * Old highlighters after the last fragment have nothing left to match.
     */
    while (iteratorWrapper1.hasNext()) {
      obsoleteHighlighters1.add(iteratorWrapper1.next())
    }

    while (iteratorWrapper2.hasNext()) {
      obsoleteHighlighters2.add(iteratorWrapper2.next())
    }

    /**
     * Disposal happens only after the walk, so the iterators over the stored lists are never
     * invalidated midway.
     */
    obsoleteHighlighters1.forEach { it.dispose() }
    obsoleteHighlighters2.forEach { it.dispose() }

    highlighters1.clear()
    highlighters1.addAll(newHighlighters1)
    highlighters2.clear()
    highlighters2.addAll(newHighlighters2)
  }

  private fun updateLineHighlighters(fragments: List<LineFragment>, side: Side) {
    val sequence = fragments
      .asSequence()
      .map { fragment -> TextRange(side.getStartOffset(fragment), side.getEndOffset(fragment)) to fragment }
    val type = LineType(side)
    updateHighlighters(sequence, type)
  }

  private inner class LineType(side: Side) : DiffHighlighterType<LineFragment>(side) {
    /**
     * Reuse holds only when the stored LineModel equals the one built now; a highlighter without a
     * model never matches.
     */
    override fun isSameHighlighter(highlighter: RangeHighlighter, fragment: LineFragment): Boolean =
      getLineModel(highlighter)?.equals(createLineModel(fragment)) ?: false

    override fun createHighlighter(markupModel: MarkupModelEx, textRange: TextRange, fragment: LineFragment): RangeHighlighter =
      markupModel.addRangeHighlighterAndChangeAttributes(null, textRange.startOffset, textRange.endOffset, 6000, HighlighterTargetArea.EXACT_RANGE, false) {
        setLineModel(it, createLineModel(fragment))
      }

    private fun createLineModel(fragment: LineFragment): LineModel {
      // When a fragment has word-level inner fragments, its line highlight uses IGNORED paint
      // mode, while the gutter always uses DEFAULT.
      val mode = if (fragment.innerFragments != null) DiffDrawUtil.PaintMode.IGNORED else DiffDrawUtil.PaintMode.DEFAULT
      val modeGutter = DiffDrawUtil.PaintMode.DEFAULT
      val type = getLineFragmentType(fragment)
      // The last two flags are an empty line range on this side and whether the fragment ends at
      // this side's last line.
      return LineModel(type, mode.toPaintMode(), modeGutter.toPaintMode(),
                       side.getStartLine(fragment) == side.getEndLine(fragment), side.getEndLine(fragment) == side.selectNotNull(editors).document.lineCount)
    }
  }

  private fun updateInnerHighlighters(fragments: List<LineFragment>, side: Side) {
    // Inner fragment offsets are relative to the start of their line fragment. A fragment starting
    // at 100 with an inner range 3..7 yields 103..107; fragments without inner ones add nothing.
    val sequence = fragments.asSequence().flatMap { fragment ->
      (fragment.innerFragments ?: emptyList()).asSequence().map { innerFragment ->
        TextRange(
          side.getStartOffset(fragment) + side.getStartOffset(innerFragment),
          side.getStartOffset(fragment) + side.getEndOffset(innerFragment)
        ) to innerFragment
      }
    }
    val type = InnerType(side)
    updateHighlighters(sequence, type)
  }

  /**
   * Needs no viewer state, so it is not an inner class; it reuses a highlighter whenever the
   * stored inner type still matches.
   */
  private class InnerType(side: Side) : DiffHighlighterType<DiffFragment>(side) {
    override fun isSameHighlighter(highlighter: RangeHighlighter, fragment: DiffFragment): Boolean {
      val model = getInnerModel(highlighter)
      return model != null && model.type == getInnerFragmentType(fragment)
    }

    override fun createHighlighter(markupModel: MarkupModelEx, textRange: TextRange, fragment: DiffFragment): RangeHighlighter {
      val type = getInnerFragmentType(fragment)
      val model = InnerModel(type)
      return markupModel.addRangeHighlighterAndChangeAttributes(null, textRange.startOffset, textRange.endOffset, 6000, HighlighterTargetArea.EXACT_RANGE, false) {
        setInnerModel(it, model)
      }
    }
  }

  private fun updateGutterOperationActions(fragments: List<LineFragment>, source: Side) {
    // Arrows on the source side copy text into the other editor, so that editor must accept edits.
    val target = source.other().selectNotNull(editors)
    if (target.isViewer || !target.document.isWritable)
      return

    val sequence = fragments
      .asSequence()
      .map { fragment -> TextRange(source.getStartOffset(fragment), source.getEndOffset(fragment)) to fragment }
    updateHighlighters(sequence, GutterOperationType(source))
  }

  private inner class GutterOperationType(side: Side) : DiffHighlighterType<LineFragment>(side) {
    /**
     * Matches on the four line bounds only, since those are what a click applies.
     */
    override fun isSameHighlighter(highlighter: RangeHighlighter, fragment: LineFragment): Boolean {
      val gutterAction = highlighter.gutterIconRenderer as? MyApplyGutterAction
      return gutterAction != null &&
             gutterAction.fragment.startLine1 == fragment.startLine1 &&
             gutterAction.fragment.endLine1 == fragment.endLine1 &&
             gutterAction.fragment.startLine2 == fragment.startLine2 &&
             gutterAction.fragment.endLine2 == fragment.endLine2
    }

    override fun createHighlighter(markupModel: MarkupModelEx, textRange: TextRange, fragment: LineFragment): RangeHighlighter {
      val highlighter = markupModel.addRangeHighlighter(textRange.startOffset, textRange.endOffset, 6000, null, HighlighterTargetArea.EXACT_RANGE)
      // Stores a copy of the fragment built with null inner fragments; clicking uses only its line
      // bounds.
      val gutterAction = MyApplyGutterAction(LineFragmentImpl(fragment, null), side)
      highlighter.gutterIconRenderer = gutterAction
      return highlighter
    }
  }

  /**
   * Equality is by concrete class and side, and hashCode agrees with it, so a fresh instance each
   * rediff maps to the same highlighter list.
   */
  private abstract class DiffHighlighterType<T>(val side: Side) {
    abstract fun isSameHighlighter(highlighter: RangeHighlighter, fragment: T): Boolean
    abstract fun createHighlighter(markupModel: MarkupModelEx, textRange: TextRange, fragment: T): RangeHighlighter

    override fun equals(other: Any?): Boolean =
      other != null && other::class.java == this::class.java && (other as DiffHighlighterType<*>).side == side

    override fun hashCode(): Int =
      this::class.java.hashCode() * side.hashCode()
  }

  /**
   * Generic form of the change-block merge for one side. The sequence must be in ascending start
   * order, as the stored list is, for the peek-and-drain walk to pair them correctly.
   */
  private fun <T> updateHighlighters(iterable: Sequence<Pair<TextRange, T>>, type: DiffHighlighterType<T>) {
    val editor = type.side.select(editors)
    val markupModel = editor.markupModel
    val highlighters = this.highlighters.computeIfAbsent(type) { mutableListOf() }

    val iteratorWrapper = PeekableIteratorWrapper(highlighters.iterator())
    val newHighlighters = ArrayList<RangeHighlighter>()
    val obsoleteHighlighters = ArrayList<RangeHighlighter>()

    for ((range, fragment) in iterable) {
      // Drains old highlighters that start before the current range, leaving one that starts at or
      // after it for comparison.
      while (iteratorWrapper.hasNext()) {
        if (iteratorWrapper.peek().startOffset < range.startOffset) {
          obsoleteHighlighters.add(iteratorWrapper.next())
        }
        else {
          break
        }
      }
      val oldHighlighter = if (iteratorWrapper.hasNext()) iteratorWrapper.peek() else null

      // Kept only if its offsets match exactly and the kind-specific check agrees; otherwise a new
      // highlighter is added and the old one waits for a later range or the final sweep.
      if (oldHighlighter != null &&
          oldHighlighter.startOffset == range.startOffset &&
          oldHighlighter.endOffset == range.endOffset &&
          type.isSameHighlighter(oldHighlighter, fragment)) {
        newHighlighters.add(oldHighlighter)
        iteratorWrapper.next()
      }
      else {
        val highlighter = type.createHighlighter(markupModel, range, fragment)
        newHighlighters.add(highlighter)
      }
    }

    while (iteratorWrapper.hasNext()) {
      obsoleteHighlighters.add(iteratorWrapper.next())
    }

    // The stored list is replaced in place, so the map entry keeps pointing at it.
    obsoleteHighlighters.forEach { it.dispose() }
    highlighters.clear()
    highlighters.addAll(newHighlighters)
  }

  private inner class MyApplyGutterAction(val fragment: LineFragment,
                                          val source: Side) : GutterIconRenderer() {
    override fun getIcon(): Icon = DiffUtil.getArrowIcon(source)

    /**
     * Identity equality: two renderers are equal only if they are the same object, even when they
     * hold equal fragments.
     */
    override fun equals(other: Any?): Boolean = this === other

    override fun hashCode(): Int = System.identityHashCode(this)

    override fun getTooltipText(): String = DiffBundle.message("action.presentation.diff.accept.text")

    override fun getClickAction(): AnAction {
      return DumbAwareAction.create {
        // Skips the click if the documents changed since the last rediff, since the fragment's
        // lines might point at the wrong text.
        if (documentStateWasChanged)
          return@create

        val target = source.other()
        val document1 = source.selectNotNull(editors).document
        val document2 = target.selectNotNull(editors).document
        // Runs as a named write command on the target document. It replaces the target's line
        // range of the fragment with the source's line range.
        DiffUtil.executeWriteCommand(document2, session.project, DiffBundle.message("message.replace.change.command")) {
          DiffUtil.applyModification(document2, target.getStartLine(fragment), target.getEndLine(fragment),
                                     document1, source.getStartLine(fragment), source.getEndLine(fragment))
        }
      }
    }
  }
}
