// Stand-in for the IDE host's RunManager: a project's run configurations, kept in memory: the stored ones, the selected one, and a
// template for each factory that new ones are copied from.
package com.intellij.execution

import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.ConfigurationType
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class RunManager private constructor(private val project: Project) {
  private val settings = CopyOnWriteArrayList<RunnerAndConfigurationSettings>()
  private val templates = ConcurrentHashMap<ConfigurationFactory, RunnerAndConfigurationSettings>()

  val allSettings: List<RunnerAndConfigurationSettings> get() = settings.toList()

  var selectedConfiguration: RunnerAndConfigurationSettings? = null

  fun getConfigurationTemplate(factory: ConfigurationFactory): RunnerAndConfigurationSettings =
    templates.computeIfAbsent(factory) { HostRunConfigurationSettings(factory.createTemplateConfiguration(project), factory) }

  /** A new configuration copied from [factory]'s template; it is stored once [addConfiguration] is called. */
  fun createConfiguration(name: String, factory: ConfigurationFactory): RunnerAndConfigurationSettings =
    HostRunConfigurationSettings(getConfigurationTemplate(factory).configuration.clone().also { it.name = name }, factory)

  fun addConfiguration(settings: RunnerAndConfigurationSettings) {
    if (settings !in this.settings) this.settings += settings
  }

  fun getConfigurationSettingsList(type: ConfigurationType): List<RunnerAndConfigurationSettings> =
    settings.filter { (it as HostRunConfigurationSettings).factory.type == type }

  /** [name], or the first of `name (2)`, `name (3)`, ... that no configuration of [type] has. */
  fun suggestUniqueName(name: String, type: ConfigurationType?): String {
    val taken = settings.filter { type == null || (it as HostRunConfigurationSettings).factory.type == type }.map { it.name }.toSet()
    if (name !in taken) return name
    return generateSequence(2) { it + 1 }.map { "$name ($it)" }.first { it !in taken }
  }

  companion object {
    private val managers = ConcurrentHashMap<Project, RunManager>()

    @JvmStatic fun getInstance(project: Project): RunManager = managers.computeIfAbsent(project, ::RunManager)
  }
}

private class HostRunConfigurationSettings(private val configuration: RunConfiguration, val factory: ConfigurationFactory) :
  RunnerAndConfigurationSettings {
  private var temporary = false

  override fun getName(): String = configuration.name

  override fun getConfiguration(): RunConfiguration = configuration

  override fun isTemporary(): Boolean = temporary

  override fun setTemporary(temporary: Boolean) {
    this.temporary = temporary
  }
}
