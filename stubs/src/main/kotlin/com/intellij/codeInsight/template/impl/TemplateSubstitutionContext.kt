// Stand-in for the IDE host's TemplateSubstitutionContext: where in a file a live template is being inserted.
package com.intellij.codeInsight.template.impl

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.psi.PsiFile

class TemplateSubstitutionContext(val psiFile: PsiFile, val offset: Int) {
  val document: Document get() = FileDocumentManager.getInstance().getDocument(psiFile.virtualFile)!!
}
