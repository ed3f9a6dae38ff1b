// Stand-in for the IDE host's DeploymentConfigurator: a server type's deployment settings.
package com.intellij.remoteServer.configuration.deployment

abstract class DeploymentConfigurator<D, S>
