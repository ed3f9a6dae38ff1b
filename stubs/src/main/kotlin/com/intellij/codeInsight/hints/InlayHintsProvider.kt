// Stand-in for the IDE host's inlay hints API (extension `codeInsight.inlayProvider`): a provider's collector adds presentations at
// offsets of an open editor's text through a sink.
package com.intellij.codeInsight.hints

import com.intellij.codeInsight.hints.presentation.InlayPresentation
import com.intellij.codeInsight.hints.presentation.PresentationFactory
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import javax.swing.JComponent

interface InlayHintsProvider<T : Any> {
  val name: String
  val key: SettingsKey<T>
  val previewText: String?
  val description: String?

  fun getCollectorFor(file: PsiFile, editor: Editor, settings: T, sink: InlayHintsSink): InlayHintsCollector?

  fun createSettings(): T

  fun createConfigurable(settings: T): ImmediateConfigurable
}

class SettingsKey<T>(val id: String)

class NoSettings

fun interface ChangeListener {
  fun settingsChanged()
}

interface ImmediateConfigurable {
  fun createComponent(listener: ChangeListener): JComponent
}

interface InlayHintsSink {
  fun addInlineElement(offset: Int, relatesToPrecedingText: Boolean, presentation: InlayPresentation, placeAtTheEndOfLine: Boolean)
}

interface InlayHintsCollector {
  /** False stops the collecting. */
  fun collect(element: PsiElement, editor: Editor, sink: InlayHintsSink): Boolean
}

abstract class FactoryInlayHintsCollector(editor: Editor) : InlayHintsCollector {
  val factory: PresentationFactory = PresentationFactory(editor)
}

interface InlayPresentationFactory {
  class Padding(val left: Int, val right: Int, val top: Int, val bottom: Int)

  class RoundedCorners(val arcWidth: Int, val arcHeight: Int)

  fun interface ClickListener {
    fun onClick(event: java.awt.event.MouseEvent, translated: java.awt.Point)
  }
}
