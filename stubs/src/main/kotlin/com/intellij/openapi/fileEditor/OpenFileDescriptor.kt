// Stand-in for the IDE host's OpenFileDescriptor: a place in a file, by line and column or by offset, that navigation opens.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable

class OpenFileDescriptor(private val project: Project, val file: VirtualFile, val line: Int, val column: Int) : Navigatable {
  constructor(project: Project, file: VirtualFile) : this(project, file, 0, 0)

  /** -1: the place is given by line and column. */
  val offset: Int get() = -1

  override fun navigate(requestFocus: Boolean) {
    val editor = (FileEditorManager.getInstance(project) as FileEditorManagerImpl).openFile(file, false).editor
    editor.caretModel.moveToLogicalPosition(LogicalPosition(line, column))
  }
}
