// Stand-in for the IDE host's ShowSettingsUtil: shows a registered settings page in the settings dialog.
package com.intellij.openapi.options

import com.intellij.host.HostApplication
import com.intellij.host.createConfigurables
import com.intellij.host.showConfigurable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project

class ShowSettingsUtil {
  /** The page of [configurableClass] registered for [project] (the template project where null). */
  fun <T : Configurable> showSettingsDialog(project: Project?, configurableClass: Class<T>) {
    val configurable = (ApplicationManager.getApplication() as HostApplication).createConfigurables(project).map { it.second }
                         .firstOrNull { configurableClass.isInstance(it) } ?: error("No settings page of $configurableClass is registered")
    showConfigurable(project, configurable)
  }

  /** Shows [configurable] in the settings dialog; true when the person applied it. */
  fun editConfigurable(project: Project?, configurable: Configurable): Boolean = showConfigurable(project, configurable)

  /** Shows [configurable] in the settings dialog over [parent]; true when the person applied it. */
  fun editConfigurable(parent: java.awt.Component?, configurable: Configurable): Boolean = showConfigurable(null, configurable)

  /** As [editConfigurable], running [advancedInitialization] once the dialog is set up. */
  fun editConfigurable(project: Project?, configurable: Configurable, advancedInitialization: Runnable?): Boolean {
    advancedInitialization?.run()
    return showConfigurable(project, configurable)
  }

  companion object {
    private val instance = ShowSettingsUtil()

    @JvmStatic fun getInstance(): ShowSettingsUtil = instance
  }
}
