// Stand-in for the IDE host's environment API (eel): the machine that a registered resolver has for a descriptor.
package com.intellij.platform.eel.provider

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelMachine

object EelMachineProviderUtil {
  fun getResolvedEelMachine(descriptor: EelDescriptor): EelMachine? =
    EelMachineResolver.EP_NAME.extensionList.firstNotNullOfOrNull { it.getResolvedEelMachine(descriptor) }
}

fun getResolvedEelMachine(descriptor: EelDescriptor): EelMachine? = EelMachineProviderUtil.getResolvedEelMachine(descriptor)
