/*
 * Turns a process started through the remote environment into an exec channel. It converts the
 * process into a java.lang.Process and reads streams, exit status and liveness from that Process.
 */
package com.intellij.ssh.impl.eel.channels

import com.intellij.platform.eel.EelProcess
import com.intellij.ssh.channels.ExecChannel
import com.intellij.ssh.impl.eel.EelSshConnection
import java.io.InputStream
import java.io.OutputStream

/** A command or a shell started through the remote environment's exec API; closing it closes the process's streams. */
internal class EelExecChannel(private val connection: EelSshConnection, eelProcess: EelProcess, private val pty: Boolean) : ExecChannel {
  private val process = eelProcess.convertToJavaProcess()

  override val inputStream: InputStream get() = process.inputStream

  override val outputStream: OutputStream get() = process.outputStream

  override val errorStream: InputStream get() = process.errorStream

  /**
   * -1 stands for a process that is still running; exitValue is read only after the process has
   * ended.
   */
  override val exitStatus: Int get() = if (process.isAlive) -1 else process.exitValue()

  override val isConnected: Boolean get() = process.isAlive && connection.isConnected

  /**
   * Signals the process, then closes its three streams; close on its own sends no signal to the
   * process.
   */
  override fun terminate(force: Boolean) {
    if (force) process.destroyForcibly() else process.destroy()
    close()
  }

  override fun close() {
    process.outputStream.close()
    process.inputStream.close()
    process.errorStream.close()
  }

  override fun toString(): String = "EelExecChannel(${process.pid()} of $connection, pty=$pty)"
}
