// Stand-in for the IDE host's environment API (eel): the plug-ins' services that prepare an environment, giving variables for its processes.
package com.intellij.platform.eel.impl.base

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelTunnelsApi
import kotlinx.coroutines.CoroutineScope

interface EelEnvironmentHousekeepingService {
  /** The variables the environment's processes get; what it starts lives in [coroutineScope]. */
  suspend fun prepareEnvironment(descriptor: EelDescriptor, tunnels: EelTunnelsApi, coroutineScope: CoroutineScope): Map<String, String>

  companion object {
    val EP_NAME: ExtensionPointName<EelEnvironmentHousekeepingService> = ExtensionPointName("com.intellij.eelEnvironmentHousekeepingService")
  }
}
