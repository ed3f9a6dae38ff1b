// Stand-in for the IDE host's editors: an in-memory document, an editor of it, its markup and folding.
package com.intellij.host

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.CaretModel
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.editor.ScrollingModel
import com.intellij.openapi.editor.SelectionModel
import com.intellij.openapi.editor.event.CaretEvent
import com.intellij.openapi.editor.event.CaretListener
import com.intellij.openapi.editor.event.EditorMouseListener
import com.intellij.openapi.editor.event.SelectionListener
import com.intellij.openapi.editor.FoldingModel
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.ex.EditorGutterComponentEx
import com.intellij.openapi.editor.ex.MarkupModelEx
import com.intellij.openapi.editor.ex.RangeHighlighterEx
import com.intellij.openapi.editor.impl.event.MarkupModelListener
import com.intellij.openapi.editor.markup.CustomHighlighterRenderer
import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.openapi.editor.markup.HighlighterTargetArea
import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.Processor
import java.awt.BorderLayout
import java.awt.Point
import java.awt.Rectangle
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Consumer
import javax.swing.JComponent
import javax.swing.JPanel

/** A text held in memory; [replaceString] edits it and tells the listeners. */
class HostTextDocument(text: String, private val writable: Boolean = true) : Document {
  private val listeners = CopyOnWriteArrayList<DocumentListener>()
  @Volatile private var text: String = text
  @Volatile private var stamp = 0L

  override fun getModificationStamp(): Long = stamp

  override fun isWritable(): Boolean = writable

  override fun getImmutableCharSequence(): CharSequence = text

  override fun addDocumentListener(listener: DocumentListener, parentDisposable: Disposable) {
    listeners += listener
    Disposer.register(parentDisposable) { listeners -= listener }
  }

  /**
   * Unlike IntelliJ's document, this requires no write action and does not check writability, so a
   * document made with writable set to false still accepts edits.
   */
  override fun replaceString(startOffset: Int, endOffset: Int, replacement: CharSequence) {
    val event = DocumentEvent(this)
    listeners.forEach { it.beforeDocumentChange(event) }
    text = text.substring(0, startOffset) + replacement + text.substring(endOffset)
    stamp++
    listeners.forEach { it.documentChanged(event) }
  }
}

/**
 * An editor of [document]: its components are plain panels, its text is laid out in a fixed grid of [CHAR_WIDTH] by
 * [getLineHeight] pixels, and it shows 600 pixels of it at a time; [release] disposes it.
 */
open class HostEditor(private val document: Document, private val project: Project? = null, private val file: VirtualFile? = null) :
  UserDataHolderBase(), EditorEx {
  private val markup = HostMarkupModel(document)
  private val folding = HostFoldingModel()
  private val gutter = object : EditorGutterComponentEx() {}
  private val content = JPanel()
  private val panel = JPanel(BorderLayout()).apply { add(gutter, BorderLayout.WEST); add(content) }
  @Volatile private var disposed = false
  @Volatile private var scrollY = 0

  private val caret = object : CaretModel {
    private val listeners = CopyOnWriteArrayList<CaretListener>()
    @Volatile private var position = LogicalPosition(0, 0)

    override fun addCaretListener(listener: CaretListener, parentDisposable: Disposable) {
      listeners += listener
      Disposer.register(parentDisposable) { listeners -= listener }
    }

    override fun moveToLogicalPosition(position: LogicalPosition) {
      val old = this.position
      this.position = position
      if (old != position) listeners.forEach { it.caretPositionChanged(CaretEvent(this@HostEditor, old, position)) }
    }
  }

  /** Nothing selects text in the host's editors. */
  private val selection = object : SelectionModel {
    override fun addSelectionListener(listener: SelectionListener, parentDisposable: Disposable) {}
  }

  private val scrolling = object : ScrollingModel {
    // This is fixed at 800 by 600 pixels, while in IntelliJ the visible area follows the size of
    // the editor's viewport.
    override val visibleArea: Rectangle get() = Rectangle(0, scrollY, 800, 600)

    override fun scrollVertically(scrollOffset: Int) {
      scrollY = scrollOffset
    }
  }

  override fun getVirtualFile(): VirtualFile? = file

  override fun getComponent(): JComponent = panel

  override fun getContentComponent(): JComponent = content

  override fun getCaretModel(): CaretModel = caret

  override fun getSelectionModel(): SelectionModel = selection

  override fun getScrollingModel(): ScrollingModel = scrolling

  override fun offsetToXY(offset: Int, leanForward: Boolean, beforeSoftWrap: Boolean): Point {
    val line = document.getLineNumber(offset)
    return logicalPositionToXY(LogicalPosition(line, offset - (if (line < document.lineCount) document.getLineStartOffset(line) else offset)))
  }

  override fun logicalPositionToXY(position: LogicalPosition): Point = Point(position.column * CHAR_WIDTH, position.line * lineHeight)

  /** The host's editors take no mouse input. */
  override fun addEditorMouseListener(listener: EditorMouseListener, parentDisposable: Disposable) {}

  override fun getDocument(): Document = document

  override fun getMarkupModel(): MarkupModelEx = markup

  override fun getFoldingModel(): FoldingModel = folding

  override fun isDisposed(): Boolean = disposed

  override fun getProject(): Project? = project

  /**
   * This is fixed at 16 pixels, while IntelliJ derives the line height from the editor's font.
   */
  override fun getLineHeight(): Int = 16

  override fun getGutterComponentEx(): EditorGutterComponentEx = gutter

  /** An editor of a text that cannot be written only shows it. */
  override fun isViewer(): Boolean = !document.isWritable

  open fun release() {
    disposed = true
  }

  companion object {
    const val CHAR_WIDTH: Int = 8
  }
}

class HostMarkupModel(private val document: Document) : MarkupModelEx {
  private val highlighters = CopyOnWriteArrayList<HostRangeHighlighter>()
  private val listeners = CopyOnWriteArrayList<MarkupModelListener>()

  /**
   * The layer, text attributes and target area are not kept, while IntelliJ stores them on the
   * highlighter it returns.
   */
  override fun addRangeHighlighter(startOffset: Int, endOffset: Int, layer: Int, textAttributes: TextAttributes?, targetArea: HighlighterTargetArea) =
    add(startOffset, endOffset, null)

  override fun addRangeHighlighterAndChangeAttributes(textAttributesKey: TextAttributesKey?, startOffset: Int, endOffset: Int, layer: Int,
                                                      targetArea: HighlighterTargetArea, isPersistent: Boolean,
                                                      changeAttributesAction: Consumer<in RangeHighlighterEx>?): RangeHighlighterEx =
    add(startOffset, endOffset, changeAttributesAction)

  private fun add(startOffset: Int, endOffset: Int, setUp: Consumer<in RangeHighlighterEx>?): RangeHighlighterEx {
    require(startOffset in 0..endOffset && endOffset <= document.textLength) { "Wrong range $startOffset..$endOffset" }
    val highlighter = HostRangeHighlighter(startOffset, endOffset)
    setUp?.accept(highlighter)
    highlighters += highlighter
    listeners.forEach { it.afterAdded(highlighter) }
    return highlighter
  }

  override fun addMarkupModelListener(parentDisposable: Disposable, listener: MarkupModelListener) {
    listeners += listener
    Disposer.register(parentDisposable) { listeners -= listener }
  }

  override fun processRangeHighlightersOverlappingWith(start: Int, end: Int, processor: Processor<in RangeHighlighterEx>): Boolean =
    highlighters.filter { it.startOffset <= end && start <= it.endOffset }.sortedBy { it.startOffset }.all { processor.process(it) }

  /**
   * The offsets are fixed when the highlighter is created and do not move when the document is
   * edited, unlike IntelliJ's range highlighters, which follow edits as range markers do.
   */
  inner class HostRangeHighlighter(private val start: Int, private val end: Int) : UserDataHolderBase(), RangeHighlighterEx {
    private var renderer: CustomHighlighterRenderer? = null
    private var gutterRenderer: GutterIconRenderer? = null

    override fun getDocument(): Document = this@HostMarkupModel.document

    override fun getStartOffset(): Int = start

    override fun getEndOffset(): Int = end

    override fun isValid(): Boolean = this in highlighters

    override fun dispose() {
      if (highlighters.remove(this)) listeners.forEach { it.afterRemoved(this) }
    }

    override fun getCustomRenderer(): CustomHighlighterRenderer? = renderer

    override fun setCustomRenderer(renderer: CustomHighlighterRenderer?) {
      this.renderer = renderer
      listeners.forEach { it.attributesChanged(this, true, false, false) }
    }

    override fun getGutterIconRenderer(): GutterIconRenderer? = gutterRenderer

    override fun setGutterIconRenderer(renderer: GutterIconRenderer?) {
      gutterRenderer = renderer
      listeners.forEach { it.attributesChanged(this, true, false, false) }
    }
  }
}

class HostFoldingModel : FoldingModel {
  private val regions = CopyOnWriteArrayList<Region>()

  override fun getAllFoldRegions(): Array<FoldingModel.FoldRegion> = regions.sortedBy { it.startOffset }.toTypedArray()

  /**
   * The placeholder text is dropped, and any overlap, nesting included, gives null, while IntelliJ
   * accepts a region nested inside another and refuses only partial overlaps.
   */
  override fun addFoldRegion(startOffset: Int, endOffset: Int, placeholderText: String): FoldingModel.FoldRegion? =
    if (startOffset >= endOffset || regions.any { it.startOffset < endOffset && startOffset < it.endOffset }) null
    else Region(startOffset, endOffset).also { regions += it }

  override fun removeFoldRegion(region: FoldingModel.FoldRegion) {
    regions.remove(region)
  }

  override fun runBatchFoldingOperation(operation: Runnable) = operation.run()

  private class Region(private val start: Int, private val end: Int) : FoldingModel.FoldRegion {
    @Volatile private var expanded = true

    override fun getStartOffset(): Int = start

    override fun getEndOffset(): Int = end

    override fun isExpanded(): Boolean = expanded

    override fun setExpanded(expanded: Boolean) {
      this.expanded = expanded
    }
  }
}
