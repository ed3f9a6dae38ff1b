/*
 * Maps an SshEelMachine to the NIO file-system URI of the first known SSH descriptor with the same
 * user/host/port; other machine types, or an address with no known descriptor, yield null.
 */
package com.intellij.platform.ijent.ssh.impl

import com.intellij.platform.eel.EelMachine
import com.intellij.platform.eel.nioFs.impl.EelMachineNioFsUriProvider
import com.intellij.platform.ijent.ssh.IjentSshManager
import com.intellij.platform.ijent.ssh.SshEelDescriptor
import com.intellij.platform.ijent.ssh.SshEelMachine
import java.net.URI

internal class SshEelMachineNioFsUriProvider : EelMachineNioFsUriProvider {

  override fun getNioFsUri(machine: EelMachine): URI? {
    if (machine !is SshEelMachine) return null
    val descriptor: SshEelDescriptor = IjentSshManager.knownDescriptors.firstOrNull { it.uhp == machine.uhp } ?: return null
    return getSshNioFsUri(descriptor)
  }
}
