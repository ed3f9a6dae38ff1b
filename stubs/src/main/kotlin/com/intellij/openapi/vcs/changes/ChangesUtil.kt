// Stand-in for the IDE host's ChangesUtil: where to navigate for changed files.
package com.intellij.openapi.vcs.changes

import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable

object ChangesUtil {
  /** A place at the start of each file, folders left out. */
  @JvmStatic fun getNavigatableArray(project: Project, files: List<VirtualFile>): Array<Navigatable> =
    files.filter { !it.isDirectory }.map { OpenFileDescriptor(project, it, 0, 0) }.toTypedArray()
}
