// Stand-in for the IDE host's PsiManager and PsiDocumentManager: the PSI of a project's files and documents.
package com.intellij.psi

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

abstract class PsiManager {
  abstract fun findFile(file: VirtualFile): PsiFile?

  abstract fun addPsiTreeChangeListener(listener: PsiTreeChangeListener, parentDisposable: com.intellij.openapi.Disposable)

  companion object {
    @JvmStatic fun getInstance(project: Project): PsiManager = project.getService(PsiManager::class.java)
  }
}

abstract class PsiDocumentManager {
  abstract fun commitAllDocuments()

  /** The document of [file]'s text. */
  fun getDocument(file: PsiFile): Document? = file.virtualFile?.let { FileDocumentManager.getInstance().getDocument(it) }

  companion object {
    @JvmStatic fun getInstance(project: Project): PsiDocumentManager = project.getService(PsiDocumentManager::class.java)
  }
}
