package com.intellij.platform.ijent.ssh

import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelMachine
import com.intellij.platform.eel.EelUnavailableException

/** The machine at [uhp]: its environments are those of the agent that [IjentSshManager] keeps for the address. */
data class SshEelMachine(val uhp: UserHostPort) : EelMachine {
  override suspend fun toEelApi(descriptor: EelDescriptor): EelApi =
    IjentSshManager.pooledSession(uhp)?.getIjentInstance(descriptor)
    ?: throw EelUnavailableException.Conclusive("No agent is deployed over SSH to $uhp", null)
}
