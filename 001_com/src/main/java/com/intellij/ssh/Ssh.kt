package com.intellij.ssh

import com.intellij.openapi.util.Key
import java.nio.file.Path

object Ssh {
  /** Set on a command line whose arguments are sent as written, without quoting each of them. */
  @JvmField
  val DO_NOT_ESCAPE_CMD_ARGS: Key<Boolean> = Key.create("ssh.do.not.escape.cmd.args")

  @JvmStatic
  @Throws(SshException::class)
  fun connect(sessionConfig: SessionConfig): SshSession = SshConnectionService.instance.connect(sessionConfig)

  @JvmStatic
  @Throws(SshException::class)
  fun checkCanAuthenticate(sessionConfig: SessionConfig, addToPool: Boolean): Boolean =
    SshConnectionService.instance.checkCanAuthenticate(sessionConfig, addToPool)

  @JvmStatic
  fun getHomeSshDirectory(): Path = Path.of(System.getProperty("user.home"), ".ssh")
}
