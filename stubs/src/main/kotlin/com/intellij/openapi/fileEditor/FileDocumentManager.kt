// Stand-in for the IDE host's FileDocumentManager: the documents of files.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.vfs.VirtualFile

abstract class FileDocumentManager {
  abstract fun getDocument(file: VirtualFile): Document?

  abstract fun getCachedDocument(file: VirtualFile): Document?

  companion object {
    @JvmStatic fun getInstance(): FileDocumentManager = ApplicationManager.getApplication().getService(FileDocumentManager::class.java)
  }
}
