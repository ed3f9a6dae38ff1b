/*
 * Turns SSH eel descriptors, or internal names that begin with "SSH ", into SshEelMachine values
 * built only from the user/host/port; any other input resolves to null. The suspending resolve by
 * descriptor does no extra work over the direct lookup.
 */
package com.intellij.platform.ijent.ssh.impl

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.provider.EelMachineResolver
import com.intellij.platform.ijent.ssh.SshEelDescriptor
import com.intellij.platform.ijent.ssh.SshEelMachine
import com.intellij.platform.ijent.ssh.UserHostPort

internal class SshEelMachineResolver : EelMachineResolver {

  override fun getResolvedEelMachine(eelDescriptor: EelDescriptor): SshEelMachine? {
    if (eelDescriptor !is SshEelDescriptor) {
      return null
    }
    return SshEelMachine(eelDescriptor.uhp)
  }

  override suspend fun resolveEelMachine(eelDescriptor: EelDescriptor): SshEelMachine? {
    return getResolvedEelMachine(eelDescriptor)
  }

  override suspend fun resolveEelMachineByInternalName(internalName: String): SshEelMachine? {
    // The check is case-sensitive and includes the trailing space, so the four-character prefix
    // matches the offset of 4 passed to the parser.
    if (!internalName.startsWith("SSH ")) return null
    // Parse the user/host/port part that follows the "SSH " prefix.
    val uhp = UserHostPort.parse(internalName, 4)
    return SshEelMachine(uhp)
  }
}
