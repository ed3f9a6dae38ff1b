package com.intellij.platform.ijent.ssh

import com.intellij.platform.eel.EelDescriptorWithSshForwardingEnabled
import com.intellij.platform.eel.EelOsFamily

/** The remote environment that the agent deployed over SSH to [uhp] gives; the local SSH agent is forwarded there after consent. */
data class SshEelDescriptor(override val osFamily: EelOsFamily, val uhp: UserHostPort) : EelDescriptorWithSshForwardingEnabled {
  override val name: String get() = "SSH $uhp"
}
