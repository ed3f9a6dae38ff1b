// Stand-in for the IDE host's environment API (eel): the plug-ins' resolvers of the machine a descriptor or a name stands for.
package com.intellij.platform.eel.provider

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelMachine

interface EelMachineResolver {
  fun getResolvedEelMachine(eelDescriptor: EelDescriptor): EelMachine?

  suspend fun resolveEelMachine(eelDescriptor: EelDescriptor): EelMachine?

  suspend fun resolveEelMachineByInternalName(internalName: String): EelMachine?

  companion object {
    val EP_NAME: ExtensionPointName<EelMachineResolver> = ExtensionPointName("com.intellij.eelMachineResolver")
  }
}
