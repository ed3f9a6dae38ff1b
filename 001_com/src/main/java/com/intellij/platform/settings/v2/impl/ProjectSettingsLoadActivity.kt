/*
 * At project startup, loads the project's snapshot cache and then asks SettingsVault to reload the
 * project context.
 */
package com.intellij.platform.settings.v2.impl

import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsVault

internal class ProjectSettingsLoadActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    ProjectSettingsCacheService.getInstance(project).load()
    // Runs only after load() has returned.
    SettingsVault.getInstance().reload(SettingsContext.project(project))
  }
}
