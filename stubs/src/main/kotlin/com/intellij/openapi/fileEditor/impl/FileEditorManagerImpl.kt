// Stand-in for the IDE host's file editor manager: the editors a project has open, each in a tab (a composite) that may be the preview tab.
package com.intellij.openapi.fileEditor.impl

import com.intellij.host.HostEditor
import com.intellij.host.HostGutter
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerEvent
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.EditorNotifications
import java.util.concurrent.CopyOnWriteArrayList

/** A tab; the preview tab is replaced by the next file previewed until it is pinned. */
class EditorComposite(val editor: FileEditor, @Volatile var isPreview: Boolean)

open class FileEditorManagerImpl(private val project: Project) : FileEditorManager() {
  private val composites = CopyOnWriteArrayList<EditorComposite>()
  @Volatile private var selected: EditorComposite? = null

  override val selectedEditor: FileEditor? get() = selected?.editor

  override val selectedTextEditor: Editor? get() = (selectedEditor as? TextEditor)?.editor

  override fun getAllEditors(file: VirtualFile): Array<FileEditor> = composites.map { it.editor }.filter { it.file == file }.toTypedArray()

  override fun getAllEditors(): Array<FileEditor> = composites.map { it.editor }.toTypedArray()

  fun getComposite(editor: FileEditor): EditorComposite? = composites.firstOrNull { it.editor === editor }

  /** Opens [file] in a text editor, in the preview tab when [preview], and selects it. */
  fun openFile(file: VirtualFile, preview: Boolean): TextEditor {
    val document = FileDocumentManager.getInstance().getDocument(file) ?: error("No document of $file")
    val textEditor = object : TextEditor {
      override val file: VirtualFile = file
      override val editor: Editor = HostEditor(document, project, file)
    }
    if (preview) composites.removeIf { it.isPreview }
    val composite = EditorComposite(textEditor, preview)
    composites += composite
    val old = selected?.editor
    selected = composite
    project.messageBus.syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).selectionChanged(FileEditorManagerEvent(old, textEditor))
    EditorNotifications.getInstance(project).updateNotifications(file)
    HostGutter.update(project, file, textEditor)
    return textEditor
  }
}
