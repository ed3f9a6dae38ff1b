/*
 * Opens an interactive shell channel through the connection service with this builder's session
 * config, asking for a pseudo-terminal as allocatePty says.
 */
package com.intellij.ssh

import com.intellij.ssh.channels.ShellChannel

class ShellChannelBuilder internal constructor(sessionConfig: SessionConfig) : AbstractProcessBuilder<ShellChannelBuilder>(sessionConfig) {
  override fun getThis() = this

  @Throws(SshException::class)
  fun open(): ShellChannel = SshConnectionService.instance.shell(sessionConfig, ShellChannelConfig(allocatePty))
}
