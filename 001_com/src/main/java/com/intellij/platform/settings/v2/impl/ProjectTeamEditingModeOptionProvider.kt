/*
 * Offers the team editing mode toggle to project-level options search. The toggle is bound to the
 * given project's settings context through teamEditingModeOption.
 */
package com.intellij.platform.settings.v2.impl

import com.intellij.ide.ui.OptionsSearchTopHitProvider
import com.intellij.ide.ui.search.OptionDescription
import com.intellij.openapi.project.Project
import com.intellij.platform.settings.v2.SettingsContext

internal class ProjectTeamEditingModeOptionProvider : OptionsSearchTopHitProvider.ProjectLevelProvider {
  override fun getId(): String = "settings.v2"
  /**
   * Builds a new option per call and project, so each project's toggle reads and writes its own
   * context.
   */
  override fun getOptions(project: Project): Collection<OptionDescription> = listOf(
    teamEditingModeOption(SettingsV2Bundle.message("search.option.team.editing.mode.project"), SettingsContext.project(project))
  )
}
