/*
 * Adapts an sshj command session to `ShellChannel`. Its input and error streams are read straight
 * from the session, and its output stream is wrapped once so that the session gets EOF. The exit
 * status reads as -1 until the server reports one. `terminate` sends a signal and then closes.
 * Failures of signalling or closing are logged at debug level and not thrown.
 */
package com.intellij.ssh.impl.sshj.channels

import com.intellij.ssh.channels.ShellChannel
import com.intellij.ssh.impl.sshj.SSHJ_LOG
import com.intellij.ssh.impl.sshj.SshjSshConnection
import net.schmizz.sshj.connection.channel.direct.Session
import net.schmizz.sshj.connection.channel.direct.Signal
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/** A command or a shell on an sshj session channel; closing [outputStream] sends EOF to the remote side. */
internal class SshjExecChannel(private val connection: SshjSshConnection, private val channel: Session.Command, private val pty: Boolean) : ShellChannel {
  override val inputStream: InputStream get() = channel.inputStream

  override val errorStream: InputStream get() = channel.errorStream

  /**
   * The wrapper is built on first access and reused, so every caller writes through the same
   * object.
   */
  override val outputStream: OutputStream by lazy { EofSendingOutputStream(connection.sshjBackend.transport, channel, channel.outputStream) }

  /**
   * sshj gives null until the server sends an exit status. The -1 lets callers such as
   * `SshExecProcess` treat any negative value as "still running".
   */
  override val exitStatus: Int get() = channel.exitStatus ?: -1

  /**
   * Both must hold. A channel that is open on a dropped connection counts as disconnected.
   */
  override val isConnected: Boolean get() = channel.isOpen && connection.isConnected

  override fun terminate(force: Boolean) {
    try {
      // Only an open channel is signalled, and `close()` still runs when signalling throws.
      if (channel.isOpen) channel.signal(if (force) Signal.KILL else Signal.TERM)
    }
    catch (e: IOException) {
      SSHJ_LOG.debug("Failed to signal $this: $e")
    }
    close()
  }

  override fun close() {
    try {
      channel.close()
    }
    catch (e: IOException) {
      SSHJ_LOG.debug("Failed to close $this: $e")
    }
  }

  override fun toString(): String = "SshjExecChannel(${channel.id} of $connection, pty=$pty)"
}
