/*
 * Offers the team editing mode toggle to application-level options search. The toggle is bound to
 * the application settings context through teamEditingModeOption.
 */
package com.intellij.platform.settings.v2.impl

import com.intellij.ide.ui.OptionsSearchTopHitProvider
import com.intellij.ide.ui.search.OptionDescription
import com.intellij.platform.settings.v2.SettingsContext

internal class ApplicationTeamEditingModeOptionProvider : OptionsSearchTopHitProvider.ApplicationLevelProvider {
  override fun getId(): String = "settings.v2"
  /**
   * Builds a new single-option list on each call.
   */
  override fun getOptions(): Collection<OptionDescription> = listOf(
    teamEditingModeOption(SettingsV2Bundle.message("search.option.team.editing.mode.application"), SettingsContext.app())
  )
}
