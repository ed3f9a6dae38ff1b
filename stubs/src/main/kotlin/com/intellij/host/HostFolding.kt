// Part of the host stand-in: the folding regions that the builders registered for a file's language give, with their placeholders.
package com.intellij.host

import com.intellij.lang.folding.FoldingBuilder
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

object HostFolding {
  fun regions(file: PsiFile): List<Pair<TextRange, String?>> {
    val application = ApplicationManager.getApplication() as HostApplication
    val document = FileDocumentManager.getInstance().getDocument(file.virtualFile) ?: return emptyList()
    return application.extensions("com.intellij.lang.foldingBuilder")
      .filter { application.extensionAttributes(it)["language"] == file.language.id }
      .flatMap { builder ->
        (builder as FoldingBuilder).buildFoldRegions(file, document, false).map { it.range to builder.getPlaceholderText(it.element.node, it.range) }
      }
  }
}
