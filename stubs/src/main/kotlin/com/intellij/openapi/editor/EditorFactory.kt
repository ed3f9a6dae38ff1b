// Stand-in for the IDE host's EditorFactory: it releases editors and tells its listeners.
package com.intellij.openapi.editor

import com.intellij.host.HostEditor
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.event.EditorFactoryEvent
import com.intellij.openapi.editor.event.EditorFactoryListener
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CopyOnWriteArrayList

class EditorFactory private constructor() {
  private val listeners = CopyOnWriteArrayList<EditorFactoryListener>()

  fun addEditorFactoryListener(listener: EditorFactoryListener, parentDisposable: Disposable) {
    listeners += listener
    Disposer.register(parentDisposable) { listeners -= listener }
  }

  fun releaseEditor(editor: Editor) {
    (editor as HostEditor).release()
    listeners.forEach { it.editorReleased(EditorFactoryEvent(editor)) }
  }

  companion object {
    private val instance = EditorFactory()

    @JvmStatic fun getInstance(): EditorFactory = instance
  }
}
