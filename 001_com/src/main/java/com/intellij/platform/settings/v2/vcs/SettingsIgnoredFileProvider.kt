/*
 * Keeps VCS from tracking settings files whose names come from the ignored-name sets of the
 * localities other than TEAM. Directory config names are ignored wherever they appear. Project
 * config names are ignored only when they sit directly inside the project's .jetbrains directory.
 * isIgnoredFile and getIgnoredFiles apply these same two rules.
 */
package com.intellij.platform.settings.v2.vcs

import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.FilePath
import com.intellij.openapi.vcs.changes.IgnoredBeanFactory
import com.intellij.openapi.vcs.changes.IgnoredFileDescriptor
import com.intellij.openapi.vcs.changes.IgnoredFileProvider
import com.intellij.platform.settings.v2.impl.SettingsV2Bundle
import java.nio.file.Path
import kotlin.io.path.invariantSeparatorsPathString

internal class SettingsIgnoredFileProvider : IgnoredFileProvider {
  override fun isIgnoredFile(project: Project, filePath: FilePath): Boolean {
    val name = filePath.name
    // This check runs before the project lookup, so directory config names match at any depth,
    // even in a project without a base path.
    if (name in ignoredDirectoryConfigNames) return true
    if (name !in ignoredProjectConfigNames) {
      return false
    }

    val projectConfigDir = projectConfigDir(project) ?: return false
    // This matches only direct children, so a project config name inside a nested folder gives
    // false.
    return filePath.parentPath?.path == projectConfigDir.invariantSeparatorsPathString
  }

  override fun getIgnoredFiles(project: Project): Set<IgnoredFileDescriptor> {
    // Directory configs are ignored by name mask wherever they are
    val directoryConfigMasks = ignoredDirectoryConfigNames.map { IgnoredBeanFactory.withMask(it) }

    // Project configs are ignored only by their exact path inside the project config directory
    val projectConfigDir = projectConfigDir(project) ?: return directoryConfigMasks.toSet()
    val projectConfigFiles = ignoredProjectConfigNames.map { name ->
      IgnoredBeanFactory.ignoreFile(projectConfigDir.resolve(name).invariantSeparatorsPathString, project)
    }
    return (directoryConfigMasks + projectConfigFiles).toSet()
  }

  override fun getIgnoredGroupDescription(): String = SettingsV2Bundle.message("ignored.files.group.description")

  /**
   * This returns null when the project has no base path, which turns off project-config matching
   * in both methods.
   */
  private fun projectConfigDir(project: Project): Path? =
    project.basePath?.let { basePath -> Path.of(basePath, ".jetbrains") }
}
