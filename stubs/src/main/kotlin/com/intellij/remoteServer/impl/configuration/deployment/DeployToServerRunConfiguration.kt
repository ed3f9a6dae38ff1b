// Stand-in for the IDE host's DeployToServerRunConfiguration: a run configuration that deploys a source to a named server.
package com.intellij.remoteServer.impl.configuration.deployment

import com.intellij.execution.configurations.RunConfiguration

abstract class DeployToServerRunConfiguration<S, D> : RunConfiguration {
  /** The name of the server deployed to; null where none is chosen. */
  var serverName: String? = null
}
