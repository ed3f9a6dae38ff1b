// Stand-in for the IDE host's EditorNotifications: the banners above a file's editors, made by the registered providers; it keeps the files whose banners were brought up to date.
package com.intellij.ui

import com.intellij.host.HostApplication
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent

open class EditorNotifications(private val project: Project) {
  val updatedFiles: MutableList<VirtualFile> = CopyOnWriteArrayList()

  /** The banners above each open editor. */
  val banners: MutableMap<FileEditor, List<JComponent>> = ConcurrentHashMap()

  fun updateNotifications(file: VirtualFile) {
    updatedFiles += file
    val providers = (ApplicationManager.getApplication() as HostApplication).extensions("com.intellij.editorNotificationProvider")
      .map { it as EditorNotificationProvider }
    for (editor in FileEditorManager.getInstance(project).getAllEditors(file)) {
      banners[editor] = providers.mapNotNull { it.collectNotificationData(project, file)?.apply(editor) }
    }
  }

  fun updateAllNotifications() {
    FileEditorManager.getInstance(project).getAllEditors().mapNotNull { it.file }.distinct().forEach(::updateNotifications)
  }

  companion object {
    @JvmStatic fun getInstance(project: Project): EditorNotifications = project.getService(EditorNotifications::class.java)
  }
}
