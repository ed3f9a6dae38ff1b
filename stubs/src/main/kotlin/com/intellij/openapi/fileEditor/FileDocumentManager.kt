// Stand-in for the IDE host's FileDocumentManager: the documents of files.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.vfs.VirtualFile

abstract class FileDocumentManager {
  abstract fun getDocument(file: VirtualFile): Document?

  abstract fun getCachedDocument(file: VirtualFile): Document?

  abstract fun isDocumentUnsaved(document: Document): Boolean

  abstract val unsavedDocuments: Array<Document>

  /** Writes the document's text to its file. */
  abstract fun saveDocument(document: Document)

  /** Writes the document's text to its file as it is; the host stand-in changes nothing on saving either way. */
  fun saveDocumentAsIs(document: Document) = saveDocument(document)

  companion object {
    @JvmStatic fun getInstance(): FileDocumentManager = ApplicationManager.getApplication().getService(FileDocumentManager::class.java)
  }
}
