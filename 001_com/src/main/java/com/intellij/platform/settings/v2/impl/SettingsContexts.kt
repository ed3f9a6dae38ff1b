/*
 * Names the app, project and file settings scopes and maps a wrapped file or a project ID back to
 * the underlying regular file or open project.
 */
package com.intellij.platform.settings.v2.impl

import com.intellij.injected.editor.VirtualFileDelegate
import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.testFramework.LightVirtualFile
import java.util.Collections
import java.util.IdentityHashMap

internal const val APP_CONTEXT_ID: String = "app"

internal const val PROJECT_CONTEXT_ID: String = "project"

internal const val FILE_CONTEXT_ID: String = "file"

/**
 * Unwraps delegating, injected and light files until a regular file is reached.
 * Returns null if the chain ends or loops.
 */
internal fun nearestPersistentFile(file: VirtualFile): VirtualFile? {
  // Identity-based, so loop detection compares instances, not equals().
  val visitedFiles = Collections.newSetFromMap<VirtualFile>(IdentityHashMap())
  var current: VirtualFile? = file
  // add() returns false on a revisited file, which stops the walk.
  while (current != null && visitedFiles.add(current)) {
    current = when (current) {
      is VirtualFileDelegate -> current.delegate
      is VirtualFileWindow -> current.delegate
      is LightVirtualFile -> current.originalFile
      else -> return current
    }
  }
  return null
}

internal fun findProject(projectId: String): Project? {
  // Disposed projects are skipped; the first open project whose location hash equals projectId
  // wins.
  return ProjectManager.getInstance().openProjects.firstOrNull { !it.isDisposed && it.locationHash == projectId }
}
