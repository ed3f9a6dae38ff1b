// Stand-in for the IDE host's inlay hints providers: a provider gives an editor's file a collector, which the host runs on each element and which puts inlays into a sink.
package com.intellij.codeInsight.hints

import com.intellij.codeInsight.hints.presentation.InlayPresentation
import com.intellij.lang.Language
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import javax.swing.JComponent

interface InlayHintsProvider<T : Any> {
  val key: SettingsKey<T>
  val name: String
  val previewText: String?

  fun createSettings(): T

  fun createConfigurable(settings: T): ImmediateConfigurable

  fun getCollectorFor(file: PsiFile, editor: Editor, settings: T, sink: InlayHintsSink): InlayHintsCollector?

  fun isLanguageSupported(language: Language): Boolean = true
}

/** Returns false to stop the walk over the file. */
interface InlayHintsCollector {
  fun collect(element: PsiElement, editor: Editor, sink: InlayHintsSink): Boolean
}

interface InlayHintsSink {
  fun addInlineElement(offset: Int, relatesToPrecedingText: Boolean, presentation: InlayPresentation, placeAtTheEndOfLine: Boolean)
}

class SettingsKey<T>(val id: String)

class NoSettings

interface ImmediateConfigurable {
  fun createComponent(listener: ChangeListener): JComponent
}

interface ChangeListener {
  fun settingsChanged()
}
