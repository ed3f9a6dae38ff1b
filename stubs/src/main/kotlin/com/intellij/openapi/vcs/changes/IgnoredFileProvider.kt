// Stand-in for the IDE host's IgnoredFileProvider, IgnoredFileDescriptor and IgnoredBeanFactory: files a plugin keeps out of version control.
package com.intellij.openapi.vcs.changes

import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.FilePath

interface IgnoredFileProvider {
  fun isIgnoredFile(project: Project, filePath: FilePath): Boolean
  fun getIgnoredFiles(project: Project): Set<IgnoredFileDescriptor>
  fun getIgnoredGroupDescription(): String
}

/** A file ignored by its [path], or any file whose name matches [mask]. */
data class IgnoredFileDescriptor(val path: String?, val mask: String?)

object IgnoredBeanFactory {
  @JvmStatic fun withMask(mask: String): IgnoredFileDescriptor = IgnoredFileDescriptor(null, mask)

  @JvmStatic fun ignoreFile(path: String, project: Project): IgnoredFileDescriptor = IgnoredFileDescriptor(path, null)
}
