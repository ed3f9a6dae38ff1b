/*
 * Settings page with one checkbox bound to the application-wide flag for folding in log consoles;
 * applying the page writes that flag.
 */
package com.intellij.docker.settings

import com.intellij.docker.i18n.DockerBundle
import com.intellij.openapi.options.BoundSearchableConfigurable
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerConsoleConfigurable : BoundSearchableConfigurable(
  DockerBundle.message("configurable.DockerConsoleConfigurable.display.name"),
  "reference.settingsDialog.application.dockerConsole"
) {
  /**
   * Fetched once when the page is created; the service is application-level, so every page
   * instance edits the same settings object.
   */
  private val mySettingsInstance = DockerConsoleSettings.getInstance()

  override fun createPanel(): DialogPanel = panel {
    row {
      checkBox(DockerBundle.message("configurable.DockerConsoleConfigurable.enable.folding.checkbox.text"))
        .bindSelected(mySettingsInstance::enableFoldingForLogConsole)
    }
  }
}
