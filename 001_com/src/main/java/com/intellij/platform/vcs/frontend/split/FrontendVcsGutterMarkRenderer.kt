/*
 * Draws VCS change markers in an editor gutter from highlighters that carry VcsGutterMarkerInfo,
 * and opens a change popup when a marker is clicked. As a markup model listener it keeps a set of
 * those highlighters, and painting, hit tests and bounds all rebuild line ranges from that set
 * through getRanges. A click fetches the base text of the clicked marker from the backend by
 * marker id and document id, then builds the popup once that answer arrives.
 */
package com.intellij.platform.vcs.frontend.split

import com.intellij.concurrency.ConcurrentCollectionFactory
import com.intellij.ide.DataManager
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.diff.DefaultFlagsProvider
import com.intellij.openapi.diff.DiffBundle
import com.intellij.openapi.diff.LineStatusMarkerDrawUtil
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.ex.RangeHighlighterEx
import com.intellij.openapi.editor.impl.event.MarkupModelListener
import com.intellij.openapi.editor.markup.ActiveGutterRenderer
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.Key
import com.intellij.openapi.vcs.ex.LineStatusMarkerPopupPanel
import com.intellij.openapi.vcs.ex.LineStatusMarkerPopupService
import com.intellij.openapi.vcs.ex.VisibleRangeMerger
import com.jetbrains.rd.ide.model.VcsGutterMarkerId
import com.jetbrains.rd.ide.model.vcsModel
import com.jetbrains.rd.platform.util.toPromise
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdclient.client.frontendProjectSession
import com.jetbrains.rdclient.client.protocolModel
import com.jetbrains.rdclient.document.getDocumentId
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Point
import java.awt.Rectangle
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.SwingUtilities
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises

/**
 * The lifetime bounds both base-content requests and, through a nested disposable, any popup
 * shown; with a null project no base content is ever fetched.
 */
class FrontendVcsGutterMarkRenderer(
  val project: Project?,
  val lifetime: Lifetime,
  val document: Document
) : ActiveGutterRenderer, MarkupModelListener {
  private val disposable = lifetime.createNestedDisposable()

  /**
   * A concurrent set, so getRanges can iterate it while listener callbacks add or remove
   * highlighters.
   */
  private val vcsMarkerRenderers = ConcurrentCollectionFactory.createConcurrentSet<RangeHighlighterEx>()

  override fun afterAdded(highlighter: RangeHighlighterEx) {
    // Only highlighters that already carry marker info when added are tracked; all others are
    // ignored.
    if (VcsGutterMarkerInfo.getVcsMarkerInfo(highlighter) != null) vcsMarkerRenderers.add(highlighter)
  }

  override fun afterRemoved(highlighter: RangeHighlighterEx) {
    if (VcsGutterMarkerInfo.getVcsMarkerInfo(highlighter) != null) vcsMarkerRenderers.remove(highlighter)
  }

  override fun paint(editor: Editor, g: Graphics, r: Rectangle) {
    val ranges = getRanges()
    // Ranges are merged against the clip bounds, so only markers in the repainted area are grouped
    // and drawn.
    val visibleRanges = VisibleRangeMerger.merge(editor, ranges, DefaultFlagsProvider.DEFAULT, g.clipBounds)

    val gutterComponentEx = (editor as EditorEx).gutterComponentEx
    val groupedRanges = LineStatusMarkerDrawUtil.groupBlocks(editor, gutterComponentEx, visibleRanges)
    for (block in groupedRanges.unhoveredBlocks()) {
      LineStatusMarkerDrawUtil.paintChangedLines(g as Graphics2D, editor, block.changes, 0, false)
    }
    // Hovered blocks are painted after unhovered ones, so they are drawn on top.
    for (block in groupedRanges.hoveredBlocks()) {
      LineStatusMarkerDrawUtil.paintChangedLines(g as Graphics2D, editor, block.changes, 0, true)
    }
  }

  override fun canDoAction(editor: Editor, e: MouseEvent): Boolean {
    if (!LineStatusMarkerDrawUtil.isInsideMarkerArea(e)) return false

    val ranges = LineStatusMarkerDrawUtil.getSelectedRanges(getRanges(), editor, e.y)
    // Only the first range under the cursor is checked, and a merged range has id -1 with no
    // single backend marker, so a click there is refused.
    return ranges.isNotEmpty() && (ranges[0] as VcsLineRange).id != -1L
  }

  override fun doAction(editor: Editor, e: MouseEvent) {
    val ranges = LineStatusMarkerDrawUtil.getSelectedRanges(getRanges(), editor, e.y)
    ranges.firstOrNull()?.let { range ->
      showHint(editor, range as VcsLineRange, e)
    }
  }

  override fun calcBounds(editor: Editor, lineNum: Int, preferredBounds: Rectangle): Rectangle? {
    // preferredBounds is ignored; the bounds come only from the current ranges and the line
    // number.
    return LineStatusMarkerDrawUtil.calcBounds(getRanges(), editor, lineNum)
  }

  override fun getAccessibleName(): String = DiffBundle.message("vcs.marker.changed.line")

  fun getRanges(): List<VcsLineRange> {
    val ranges = vcsMarkerRenderers
      .mapNotNull { createLstRange(it, VcsGutterMarkerInfo.getVcsMarkerInfo(it)) }

    // overlapping ranges are merged into one range without an id
    val mergedRanges = mutableListOf<VcsLineRange>()
    for (range in ranges.sortedBy { it.line1 }) {
      val lastRange = mergedRanges.lastOrNull()
      if (lastRange != null && lastRange.line2 >= range.line1) {
        // The merged range drops both ids and sets the VCS span to 0..1 whatever the inputs held.
        val merged = VcsLineRange(-1L, lastRange.line1, maxOf(lastRange.line2, range.line2), 0, 1)
        mergedRanges[mergedRanges.lastIndex] = merged
        continue
      }
      mergedRanges.add(range)
    }

    return mergedRanges
  }

  private fun createLstRange(rangeMarker: RangeHighlighter, markerData: VcsGutterMarkerInfo?): VcsLineRange? {
    // Highlighters without marker info or whose range is no longer valid give null and are dropped
    // by getRanges.
    if (markerData == null || !rangeMarker.isValid) return null

    val line1 = document.getLineNumber(rangeMarker.startOffset)
    val line2 = if (markerData.type == 3) line1
    else document.getLineNumber(rangeMarker.endOffset) + 1

    // Type 2 gets an empty 0..0 VCS span, every other type 0..1.
    return VcsLineRange(markerData.id, line1, line2, 0,
                        if (markerData.type == 2) 0 else 1)
  }

  private fun showHint(editor: Editor, range: VcsLineRange, e: MouseEvent) {
    val comp = e.component as JComponent
    val layeredPane = comp.rootPane.layeredPane
    // x is the gutter width, so the popup anchors at the gutter's right edge at the mouse height,
    // in layered-pane coordinates.
    val point = SwingUtilities.convertPoint(comp, (editor as EditorEx).gutterComponentEx.width, e.y, layeredPane)
    showHintAt(editor, range, point)
    // Consuming the event keeps other mouse handlers from acting on the same click.
    e.consume()
  }

  fun showHintAt(editor: Editor, range: VcsLineRange, mousePosition: Point?) {
    // The popup opens only when the promise resolves; a null base content still opens it, just
    // without the text editor part.
    loadBaseContent(editor, range).then { baseContent -> showHintAt(editor, range, baseContent, mousePosition) }
  }

  private fun loadBaseContent(editor: Editor, range: VcsLineRange): Promise<String?> {
    // Ranges without VCS lines, a null project or a document without an id resolve to null at
    // once, with no backend request.
    if (!range.hasVcsLines) return Promises.resolvedPromise(null)
    if (project == null) return Promises.resolvedPromise(null)

    val document = editor.document
    val documentId = getDocumentId(document, project) ?: return Promises.resolvedPromise(null)

    val model = project.frontendProjectSession.protocolModel.vcsModel
    // The request is keyed by marker id and document id and is bound to this renderer's lifetime.
    return model.getVcsGutterMarkerOldContent.start(lifetime, VcsGutterMarkerId(range.id, documentId)).toPromise(lifetime)
  }

  private fun showHintAt(editor: Editor, range: VcsLineRange, baseContent: String?, mousePosition: Point?) {
    // The nested disposable is passed as the popup's parent, tying the popup to the renderer's
    // lifetime.
    LineStatusMarkerPopupService.getInstance().buildAndShowPopup(disposable, editor, mousePosition) { popupDisposable: Disposable ->
      val actionManager = ActionManager.getInstance()
      // Toolbar actions are looked up by id each time a popup is built.
      val actions = listOf(
        actionManager.getAction("VcsShowPrevChangeMarker"),
        actionManager.getAction("VcsShowNextChangeMarker"),
        actionManager.getAction("Vcs.RollbackChangedLines"),
        actionManager.getAction("Vcs.ShowDiffChangedLines")
      )
      val toolbar = LineStatusMarkerPopupPanel.buildToolbar(editor, actions, popupDisposable)

      var editorComponent: JComponent? = null
      if (baseContent != null) {
        val field = LineStatusMarkerPopupPanel.createTextField(editor, baseContent)
        editorComponent = LineStatusMarkerPopupPanel.createEditorComponent(editor, field)
      }
      // Registered on the popup panel so actions run from it can reach this renderer, the editor
      // and the clicked range.
      val dataProvider = GutterMarkDataProvider(this, editor, range)
      LineStatusMarkerPopupPanel.create(editor, toolbar, editorComponent, null).also {
        DataManager.registerDataProvider(it, dataProvider)
      }
    }
  }

  companion object {
    /**
     * Key under which a renderer instance can be stored, named as shown.
     */
    val KEY = Key.create<FrontendVcsGutterMarkRenderer>("MyGutterRenderer")
  }
}
