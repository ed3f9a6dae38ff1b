package com.intellij.ssh

/** A session handed out by [SshConnectionService.connect]: the pooled connection it was opened on. */
class SshSession internal constructor(private val connection: SshSessionChannelFactory) : SshSessionChannelFactory by connection {
  fun userHostPort(): Triple<String, String, Int> = Triple(userName, host, port)

  override fun toString(): String = "SshSession($connection)"
}
