// Stand-in for the IDE host's gutter marker pieces: the visible ranges merged into blocks to draw, and the popup of a marker.
package com.intellij.openapi.vcs.ex

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.diff.ChangedLines
import com.intellij.openapi.diff.ChangesBlock
import com.intellij.openapi.diff.DefaultFlagsProvider
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Disposer
import java.awt.BorderLayout
import java.awt.FlowLayout
import java.awt.GraphicsEnvironment
import java.awt.Point
import java.awt.Rectangle
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JTextArea
import javax.swing.JWindow

object VisibleRangeMerger {
  /** The ranges whose lines meet [clip], each a block of its own. */
  @JvmStatic fun merge(editor: Editor, ranges: List<Range>, flagsProvider: DefaultFlagsProvider, clip: Rectangle): List<ChangesBlock> {
    val first = clip.y / editor.lineHeight
    val last = (clip.y + clip.height) / editor.lineHeight
    return ranges.filter { it.line1 <= last && maxOf(it.line2, it.line1 + 1) > first }
      .map { ChangesBlock(listOf(ChangedLines(it.line1, it.line2, it.line1 == it.line2))) }
  }
}

object LineStatusMarkerPopupPanel {
  @JvmStatic fun buildToolbar(editor: Editor, actions: List<AnAction?>, parentDisposable: Disposable): JComponent =
    JPanel(FlowLayout(FlowLayout.LEFT)).apply { actions.filterNotNull().forEach { add(JButton(it.templatePresentation.text)) } }

  @JvmStatic fun createTextField(editor: Editor, text: String): JComponent = JTextArea(text).apply { isEditable = false }

  @JvmStatic fun createEditorComponent(editor: Editor, textField: JComponent): JComponent = JPanel(BorderLayout()).apply { add(textField) }

  @JvmStatic fun create(editor: Editor, toolbar: JComponent, editorComponent: JComponent?, additionalInfo: JComponent?): JComponent =
    JPanel(BorderLayout()).apply {
      add(toolbar, BorderLayout.NORTH)
      editorComponent?.let { add(it, BorderLayout.CENTER) }
      additionalInfo?.let { add(it, BorderLayout.SOUTH) }
    }
}

class LineStatusMarkerPopupService {
  /** Shows the panel [build] makes in a window at [point] until [parentDisposable] is disposed; where there is no display, nothing is shown. */
  fun buildAndShowPopup(parentDisposable: Disposable, editor: Editor, point: Point?, build: (Disposable) -> JComponent) {
    val popupDisposable = Disposer.newDisposable("line status marker popup")
    Disposer.register(parentDisposable, popupDisposable)
    val panel = build(popupDisposable)
    if (GraphicsEnvironment.isHeadless()) return
    val window = JWindow().apply { contentPane.add(panel); pack(); point?.let { location = it }; isVisible = true }
    Disposer.register(popupDisposable) { window.dispose() }
  }

  companion object {
    private val instance = LineStatusMarkerPopupService()

    @JvmStatic fun getInstance(): LineStatusMarkerPopupService = instance
  }
}
