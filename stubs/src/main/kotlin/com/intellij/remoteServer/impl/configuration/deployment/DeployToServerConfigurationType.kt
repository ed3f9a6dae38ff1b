// Stand-in for the IDE host's DeployToServerConfigurationType: the run configuration type made for a server type.
package com.intellij.remoteServer.impl.configuration.deployment

import com.intellij.remoteServer.ServerType

class DeployToServerConfigurationType<C>(val serverType: ServerType<C>)
