// Stand-in for the IDE host's EditorFactory: the editors of the open projects' files; it releases editors and tells its listeners.
package com.intellij.openapi.editor

import com.intellij.host.HostEditor
import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.event.EditorFactoryEvent
import com.intellij.openapi.editor.event.EditorFactoryListener
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CopyOnWriteArrayList

class EditorFactory private constructor() {
  private val listeners = CopyOnWriteArrayList<EditorFactoryListener>()

  /** The text editors open in the open projects. */
  val editorList: List<Editor>
    get() = ProjectManager.getInstance().openProjects.flatMap { FileEditorManager.getInstance(it).getAllEditors().filterIsInstance<TextEditor>() }
      .map { it.editor }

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
