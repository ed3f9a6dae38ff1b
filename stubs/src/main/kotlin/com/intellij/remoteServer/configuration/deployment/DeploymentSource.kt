// Stand-in for the IDE host's DeploymentSource: what a run configuration deploys, a source of some type.
package com.intellij.remoteServer.configuration.deployment

interface DeploymentSource {
  fun getType(): DeploymentSourceType
}
