/*
 * Holds the state shared by the Docker Compose target wizard steps: the project, an optional
 * module, the target configuration being edited, and a language runtime configuration used for
 * introspection. `languageType` is a view over that configuration. Reading it returns the
 * configuration's runtime type, and writing it replaces the configuration with a fresh default for
 * the given type, or with null.
 */
package com.intellij.docker.remote.compose.target.configuration.wizard

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.remote.compose.target.DockerComposeTargetEnvironmentConfiguration
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime
import com.intellij.execution.target.LanguageRuntimeConfiguration
import com.intellij.execution.target.LanguageRuntimeType
import com.intellij.execution.target.TargetWizardModel
import com.intellij.execution.target.runtimeType
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

class DockerComposeTargetWizardModel private constructor(
  override val project: Project,
  override val subject: DockerComposeTargetEnvironmentConfiguration,
  val isCustomToolConfiguration: Boolean,
  override val module: Module?,
) : TargetWizardModel() {
  constructor(project: Project, subject: DockerComposeTargetEnvironmentConfiguration, isCustomToolConfiguration: Boolean) : this(
    project, subject, isCustomToolConfiguration, null)

  /**
   * Takes the project from the module, so the two fields always agree.
   */
  constructor(module: Module, subject: DockerComposeTargetEnvironmentConfiguration, isCustomToolConfiguration: Boolean) : this(
    module.project, subject, isCustomToolConfiguration, module)

  private var _languageConfigForIntrospection: LanguageRuntimeConfiguration? = null

  /**
   * Delegates to the private field, so callers outside this class can only read the value.
   */
  override val languageConfigForIntrospection: LanguageRuntimeConfiguration? by ::_languageConfigForIntrospection

  internal var languageType: LanguageRuntimeType<*>?
    get() = languageConfigForIntrospection?.runtimeType
    set(value) {
      _languageConfigForIntrospection = value?.createDefaultConfig()
    }

  /**
   * Rebuilds a default configuration of the current type, dropping any changes made to the
   * previous one. It leaves null when no type is set.
   */
  internal fun resetLanguageConfigForIntrospection() {
    _languageConfigForIntrospection = languageType?.createDefaultConfig()
  }

  companion object {
    @JvmStatic
    val DockerComposeTargetWizardModel.dockerRuntime: RemoteDockerRuntime
      get() {
        // Fails when no Docker server is chosen. The cast expects the server's configuration to be
        // a DockerCloudConfiguration.
        val dockerServer = subject.dockerServer ?: throw IllegalStateException("Docker is not configured")
        val dockerCloudConfiguration = dockerServer.configuration as DockerCloudConfiguration
        return RemoteDockerRuntime.create(dockerCloudConfiguration, project)
      }
  }
}
