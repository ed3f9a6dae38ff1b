// Stand-in for the IDE host's DeploymentLogManager: the logs of a deployment.
package com.intellij.remoteServer.runtime.deployment

interface DeploymentLogManager
