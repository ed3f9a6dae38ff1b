// Stand-in for the IDE host's file editors: a project's open editors, the selected one, and the listener told when the selection moves.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic

interface FileEditor {
  val file: VirtualFile?
}

interface TextEditor : FileEditor {
  val editor: Editor
}

class FileEditorManagerEvent(val oldEditor: FileEditor?, val newEditor: FileEditor?)

interface FileEditorManagerListener {
  fun selectionChanged(event: FileEditorManagerEvent) {}

  companion object {
    @JvmField val FILE_EDITOR_MANAGER: Topic<FileEditorManagerListener> = Topic.create("file editor events", FileEditorManagerListener::class.java)
  }
}

abstract class FileEditorManager {
  abstract val selectedEditor: FileEditor?

  abstract val selectedTextEditor: Editor?

  abstract fun getAllEditors(file: VirtualFile): Array<FileEditor>

  abstract fun getAllEditors(): Array<FileEditor>

  companion object {
    @JvmStatic fun getInstance(project: Project): FileEditorManager = project.getService(FileEditorManager::class.java)
  }
}
