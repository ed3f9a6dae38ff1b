// Stand-in for the IDE host's OpenFileAction: opens a file in an editor of the project.
package com.intellij.ide.actions

import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

object OpenFileAction {
  @JvmStatic fun openFile(file: VirtualFile, project: Project) {
    (FileEditorManager.getInstance(project) as FileEditorManagerImpl).openFile(file, false)
  }
}
