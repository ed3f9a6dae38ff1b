/*
 * Names a project-level settings context by its location hash string rather than the Project
 * object, places it directly under the app context, and looks up the live project again on every
 * read.
 */
package com.intellij.platform.settings.v2.impl

import com.intellij.openapi.project.Project
import com.intellij.platform.settings.v2.ProjectAware
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsContextKind

/**
 * The context identity embeds [projectId] in place of the `Project` object itself.
 */
internal class ProjectSettingsContext(val projectId: String) : SettingsContext, ProjectAware {
  constructor(project: Project) : this(project.locationHash)

  /**
   * For id "abc" this yields "project|abc". equals and hashCode compare only this string, so a
   * context built from a Project and one rebuilt by deserialize are equal.
   */
  override val identity: String get() = "project|$projectId"
  override val kind: SettingsContextKind get() = SettingsContextKind.PROJECT
  override val parentContext: SettingsContext get() = AppSettingsContext

  /**
   * Nullable: the hash may no longer match any project.
   */
  override val project: Project? get() = findProject(projectId)

  override fun equals(other: Any?): Boolean = other is ProjectSettingsContext && other.identity == identity

  override fun hashCode(): Int = identity.hashCode()
}
