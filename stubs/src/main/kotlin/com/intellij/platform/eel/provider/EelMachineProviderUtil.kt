// Stand-in for the IDE host's environment API (eel): the machine registered for a descriptor; this host registers none.
package com.intellij.platform.eel.provider

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelMachine

object EelMachineProviderUtil {
  fun getResolvedEelMachine(descriptor: EelDescriptor): EelMachine? = null
}

fun getResolvedEelMachine(descriptor: EelDescriptor): EelMachine? = EelMachineProviderUtil.getResolvedEelMachine(descriptor)
