package com.intellij.platform.ijent.ssh

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelOsFamily

/** The remote environment that the agent deployed over SSH to [uhp] gives. */
data class SshEelDescriptor(override val osFamily: EelOsFamily, val uhp: UserHostPort) : EelDescriptor
