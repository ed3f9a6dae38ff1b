// Stand-in for the IDE host's DeployToServerConfigurationTypesRegistrar: the run configuration type of each server type, made once.
package com.intellij.remoteServer.impl.configuration.deployment

import com.intellij.remoteServer.ServerType

class DeployToServerConfigurationTypesRegistrar private constructor() {
  private val types = HashMap<ServerType<*>, DeployToServerConfigurationType<*>>()

  @Suppress("UNCHECKED_CAST")
  fun <C> getConfigurationType(serverType: ServerType<C>): DeployToServerConfigurationType<C> =
    synchronized(types) { types.getOrPut(serverType) { DeployToServerConfigurationType(serverType) } as DeployToServerConfigurationType<C> }

  companion object {
    private val instance = DeployToServerConfigurationTypesRegistrar()

    @JvmStatic fun getInstance(): DeployToServerConfigurationTypesRegistrar = instance
  }
}
