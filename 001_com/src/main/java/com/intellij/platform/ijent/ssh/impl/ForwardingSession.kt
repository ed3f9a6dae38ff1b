package com.intellij.platform.ijent.ssh.impl

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.SshForwardingConsentPolicy
import com.intellij.platform.ijent.ssh.SshEelDescriptor
import com.intellij.platform.ijent.ssh.UserHostPort

/** What the user's consent covers: every query of one forwarding session, so all keys are equal. */
internal class ConsentKey {
  override fun equals(other: Any?): Boolean = other is ConsentKey

  override fun hashCode(): Int = 0
}

/** The forwarding of the local agent [agentLabel] into [environmentName] at [uhp], with the consent its connections share. */
internal class ForwardingSession(
  val environmentName: String,
  val uhp: UserHostPort,
  val agentLabel: String,
  val consentPolicy: SshForwardingConsentPolicy,
) {
  val consent: ConsentStore = ConsentStore()
}

/** One connection of the remote side to the forwarded agent. */
internal class ForwardingConnection(val session: ForwardingSession)

internal fun sshUserHostPort(descriptor: EelDescriptor): UserHostPort = (descriptor as SshEelDescriptor).uhp
