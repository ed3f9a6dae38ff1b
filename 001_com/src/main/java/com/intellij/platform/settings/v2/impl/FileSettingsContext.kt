package com.intellij.platform.settings.v2.impl

import com.intellij.openapi.project.Project
import com.intellij.platform.settings.v2.ProjectAware
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsContextKind

/**
 * A source file under the project's content root.
 *
 * Its parent is the containing directory's context, or the project context for the root itself.
 */
internal class FileSettingsContext(val projectId: String, val rootUrl: String, val relativePath: String) : SettingsContext, ProjectAware {
  /**
   * Equality and hashing rest on this string alone.
   */
  override val identity: String = "file|$projectId|$rootUrl|$relativePath"
  override val kind: SettingsContextKind = SettingsContextKind.FILE

  /**
   * The whole parent chain is built eagerly. "a/b/c" has parent "a/b", then "a", then "" (the root
   * itself), then the project context.
   */
  override val parentContext: SettingsContext =
    if (relativePath.isEmpty()) ProjectSettingsContext(projectId)
    else FileSettingsContext(projectId, rootUrl, relativePath.substringBeforeLast('/', ""))

  /** The file's URL: the root URL joined with the relative path. */
  val url: String get() = if (relativePath.isEmpty()) rootUrl else "$rootUrl/$relativePath"

  override val project: Project? get() = findProject(projectId)

  /**
   * Two instances with the same fields are equal, even though each builds its own parent chain.
   */
  override fun equals(other: Any?): Boolean =
    other is FileSettingsContext && other.identity == identity

  override fun hashCode(): Int = identity.hashCode()
}
