// Stand-in for the IDE host's ConfigurationType and ConfigurationFactory: a kind of run configuration and what makes its configurations.
package com.intellij.execution.configurations

import com.intellij.openapi.project.Project

interface ConfigurationType {
  val displayName: String

  val id: String
}

abstract class ConfigurationFactory(val type: ConfigurationType) {
  open val id: String get() = type.id

  /** The configuration the new ones of the project are copied from. */
  abstract fun createTemplateConfiguration(project: Project): RunConfiguration
}
