package com.intellij.ssh.channels

import java.io.InputStream
import java.io.OutputStream

/** A remote command: [outputStream] is its stdin, [inputStream] its stdout, [errorStream] its stderr. */
interface ExecChannel : SshChannel {
  val inputStream: InputStream
  val outputStream: OutputStream
  val errorStream: InputStream

  /** The exit code, or a negative value while none has been reported. */
  val exitStatus: Int

  /** Sends KILL when [force], TERM otherwise, then closes the channel. */
  fun terminate(force: Boolean)
}
