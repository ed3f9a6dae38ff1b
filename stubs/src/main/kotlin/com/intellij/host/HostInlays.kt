// Part of the host stand-in: the inlays that the providers registered for a file's language put into an editor of it, visiting every element.
package com.intellij.host

import com.intellij.codeInsight.hints.InlayHintsProvider
import com.intellij.codeInsight.hints.InlayHintsSink
import com.intellij.codeInsight.hints.presentation.InlayPresentation
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

object HostInlays {
  /** The inlays by their offsets. */
  fun collect(file: PsiFile, editor: Editor): List<Pair<Int, InlayPresentation>> {
    val application = ApplicationManager.getApplication() as HostApplication
    val inlays = ArrayList<Pair<Int, InlayPresentation>>()
    val sink = object : InlayHintsSink {
      override fun addInlineElement(offset: Int, relatesToPrecedingText: Boolean, presentation: InlayPresentation, placeAtTheEndOfLine: Boolean) {
        inlays += offset to presentation
      }
    }
    application.extensions("com.intellij.codeInsight.inlayProvider")
      .filter { application.extensionAttributes(it)["language"] == file.language.id }
      .forEach { extension ->
        @Suppress("UNCHECKED_CAST") val provider = extension as InlayHintsProvider<Any>
        if (!provider.isLanguageSupported(file.language)) return@forEach
        val collector = provider.getCollectorFor(file, editor, provider.createSettings(), sink) ?: return@forEach
        fun visit(element: PsiElement): Boolean = collector.collect(element, editor, sink) && element.children.all(::visit)
        visit(file)
      }
    return inlays
  }
}
