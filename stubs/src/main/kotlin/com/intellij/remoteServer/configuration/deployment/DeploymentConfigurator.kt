// Stand-in for the IDE host's DeploymentConfigurator: a server type's deployment settings.
package com.intellij.remoteServer.configuration.deployment

abstract class DeploymentConfigurator<D, S> {
  /** The settings a new run configuration deploying [source] starts with. */
  open fun createDefaultConfiguration(source: DeploymentSource): D =
    throw UnsupportedOperationException("${javaClass.name} makes no deployment settings")

  /** The name of a run configuration deploying [source] with [configuration]; null for the host's choice. */
  open fun suggestConfigurationName(source: DeploymentSource, configuration: D): String? = null
}
