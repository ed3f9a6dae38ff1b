// Part of the host stand-in: the inline hints of an open editor, from the inlay providers registered for its file's language.
package com.intellij.host

import com.intellij.codeInsight.hints.InlayHintsProvider
import com.intellij.codeInsight.hints.InlayHintsSink
import com.intellij.codeInsight.hints.presentation.InlayPresentation
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.psi.PsiFile
import java.util.concurrent.ConcurrentHashMap

object HostInlays {
  /** The hints of each open editor, by offset. */
  val inlays: MutableMap<FileEditor, List<Pair<Int, InlayPresentation>>> = ConcurrentHashMap()

  fun update(psiFile: PsiFile, fileEditor: FileEditor, editor: Editor) {
    val application = ApplicationManager.getApplication() as HostApplication
    val found = ArrayList<Pair<Int, InlayPresentation>>()
    val sink = object : InlayHintsSink {
      // Keeps only the offset and presentation and ignores whether the hint binds to the preceding
      // text or sits at the end of the line, which the platform's sink places the inlay by.
      override fun addInlineElement(offset: Int, relatesToPrecedingText: Boolean, presentation: InlayPresentation, placeAtTheEndOfLine: Boolean) {
        found += offset to presentation
      }
    }
    application.extensions("com.intellij.codeInsight.inlayProvider")
      .filter { application.extensionAttributes(it)["language"] == psiFile.language.id }
      .forEach { extension ->
        @Suppress("UNCHECKED_CAST") val provider = extension as InlayHintsProvider<Any>
        val collector = provider.getCollectorFor(psiFile, editor, provider.createSettings(), sink) ?: return@forEach
        psiFile.walk().all { collector.collect(it, editor, sink) }
      }
    inlays[fileEditor] = found
  }
}
