// Stand-in for the remote-development backend's editor host: the editors that frontends opened, by id, and an editor's document synchronizer for a session, whose version is the document's modification stamp.
package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.Editor
import com.jetbrains.rd.ide.model.RdDocumentVersion
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class BackendEditorHost private constructor() {
  private val editors = ConcurrentHashMap<String, Editor>()
  private val lastId = AtomicInteger()

  class DocumentSynchronizer(private val editor: Editor) {
    val documentSynchronizerVersion: RdDocumentVersion get() = RdDocumentVersion(editor.document.modificationStamp)
  }

  fun tryGetOwnRemoteEditor(editorId: String): Editor? = editors[editorId]

  /** What a frontend's request to open an editor does here: the editor gets an id the frontend names it by. */
  fun addRemoteEditor(editor: Editor): String = "editor-${lastId.incrementAndGet()}".also { editors[it] = editor }

  companion object {
    private val instance = BackendEditorHost()

    fun getInstance(session: ClientAppSession): BackendEditorHost = instance

    fun synchronizerForSession(editor: Editor, session: ClientAppSession): DocumentSynchronizer? =
      if (editor.isDisposed) null else DocumentSynchronizer(editor)
  }
}
