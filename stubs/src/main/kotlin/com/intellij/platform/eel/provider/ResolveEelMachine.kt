// Stand-in for the IDE host's environment API (eel): the machine a descriptor's environment runs on, and its environment.
package com.intellij.platform.eel.provider

import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelMachine

/** The machine a registered resolver gives for this descriptor; this machine where none does. */
suspend fun EelDescriptor.resolveEelMachine(): EelMachine =
  EelMachineResolver.EP_NAME.extensionList.firstNotNullOfOrNull { it.resolveEelMachine(this) } ?: LocalEelMachine

suspend fun EelDescriptor.toEelApi(): EelApi = resolveEelMachine().toEelApi(this)

/** This machine: its one environment is [localEel]. */
object LocalEelMachine : EelMachine {
  override suspend fun toEelApi(descriptor: EelDescriptor): EelApi = localEel
}
