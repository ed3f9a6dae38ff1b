// Stand-in for the IDE host's remote-server API: the marker of a deployment configuration.
package com.intellij.remoteServer.agent.util

interface CloudAgentDeploymentConfig
