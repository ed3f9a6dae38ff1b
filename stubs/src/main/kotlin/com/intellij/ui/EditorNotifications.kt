// Stand-in for the IDE host's EditorNotifications: the banners above a file's editors. The host stand-in has no editor; it keeps the files whose banners were brought up to date.
package com.intellij.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.CopyOnWriteArrayList

open class EditorNotifications {
  val updatedFiles: MutableList<VirtualFile> = CopyOnWriteArrayList()

  fun updateNotifications(file: VirtualFile) {
    updatedFiles += file
  }

  companion object {
    @JvmStatic fun getInstance(project: Project): EditorNotifications = project.getService(EditorNotifications::class.java)
  }
}
