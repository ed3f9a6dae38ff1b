// Part of the host stand-in: the settings pages of plugin.xml, created for a project when shown, each in the settings dialog.
package com.intellij.host

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableProvider
import com.intellij.openapi.options.newEditor.SettingsDialogFactory
import com.intellij.openapi.project.Project
import javax.swing.SwingUtilities

internal val configurableExtensionPoints = setOf("com.intellij.projectConfigurable", "com.intellij.applicationConfigurable")

/** The class a page is registered with, its provider's or its own; it loads when the application starts. */
internal fun configurableClass(registration: Registration): Class<*> =
  Class.forName(registration.attributes["provider"] ?: registration.attributes["instance"] ?: error("A settings page names no class"))

/** The pages registered for [project] (the template project where null) that can be created there, with their ids. */
fun HostApplication.createConfigurables(project: Project?): List<Pair<String?, Configurable>> =
  plugins.extensions.filter { it.first in configurableExtensionPoints }.mapNotNull { (_, registration) ->
    val created = instantiate(configurableClass(registration), project ?: defaultProject, coroutineScope)
    val configurable = if (created is ConfigurableProvider) created.takeIf { it.canCreateConfigurable() }?.createConfigurable() else created
    (configurable as Configurable?)?.let { registration.attributes["id"] to it }
  }

/** Shows [configurable] in the settings dialog, on the event thread, and tells whether it closed with OK. */
fun showConfigurable(project: Project?, configurable: Configurable): Boolean {
  var ok = false
  val show = { ok = SettingsDialogFactory.getInstance().create(project, "", configurable, true, false).showAndGet() }
  if (SwingUtilities.isEventDispatchThread()) show() else SwingUtilities.invokeAndWait(show)
  return ok
}
