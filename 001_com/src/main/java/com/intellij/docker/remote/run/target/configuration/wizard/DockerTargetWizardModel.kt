package com.intellij.docker.remote.run.target.configuration.wizard

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.remote.run.target.configuration.DockerTargetEnvironmentConfiguration
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime
import com.intellij.execution.target.LanguageRuntimeConfiguration
import com.intellij.execution.target.LanguageRuntimeType
import com.intellij.execution.target.TargetWizardModel
import com.intellij.execution.target.runtimeType
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

/**
 * What the steps of a new Docker run target's wizard share: the configuration being made and the language runtime that the
 * prepared image is introspected for.
 */
class DockerTargetWizardModel private constructor(
  override val project: Project,
  override val subject: DockerTargetEnvironmentConfiguration,
  override val module: Module?,
) : TargetWizardModel() {
  constructor(project: Project, subject: DockerTargetEnvironmentConfiguration) : this(project, subject, null)

  constructor(module: Module, subject: DockerTargetEnvironmentConfiguration) : this(module.project, subject, module)

  override var languageConfigForIntrospection: LanguageRuntimeConfiguration? = null
    private set

  var isCustomToolConfiguration: Boolean = false

  /** Assigning a type replaces the configuration to introspect with a new default one of that type. */
  var languageType: LanguageRuntimeType<*>?
    get() = languageConfigForIntrospection?.runtimeType
    set(value) {
      languageConfigForIntrospection = value?.createDefaultConfig()
    }

  /** A runtime of the chosen connection; fails when the configuration names none. */
  fun createDockerRuntime(): RemoteDockerRuntime {
    val server = subject.dockerServer ?: throw IllegalStateException("Docker is not configured")
    return RemoteDockerRuntime.create(server.configuration as DockerCloudConfiguration, project)
  }
}
