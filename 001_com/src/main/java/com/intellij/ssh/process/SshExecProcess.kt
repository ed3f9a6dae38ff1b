package com.intellij.ssh.process

import com.intellij.ssh.channels.ExecChannel
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.TimeUnit

/** A remote command seen as a local [Process]; with a [pty] its stderr comes mixed into stdout. */
class SshExecProcess(val channel: ExecChannel, private val pty: Boolean) : Process() {
  override fun getOutputStream(): OutputStream = channel.outputStream

  override fun getInputStream(): InputStream = channel.inputStream

  override fun getErrorStream(): InputStream = channel.errorStream

  override fun waitFor(): Int {
    while (!waitFor(1, TimeUnit.SECONDS)) Unit
    return exitValue()
  }

  /** Done once the exit code is reported, or the channel is gone without one. */
  override fun waitFor(timeout: Long, unit: TimeUnit): Boolean {
    val deadline = System.nanoTime() + unit.toNanos(timeout)
    while (channel.exitStatus < 0 && channel.isConnected) {
      if (System.nanoTime() >= deadline) return false
      Thread.sleep(10)
    }
    return true
  }

  override fun exitValue(): Int {
    val status = channel.exitStatus
    if (status < 0 && channel.isConnected) throw IllegalThreadStateException("The remote process has not exited")
    return status
  }

  override fun isAlive(): Boolean = channel.exitStatus < 0 && channel.isConnected

  override fun destroy() = channel.terminate(false)

  override fun destroyForcibly(): Process = apply { channel.terminate(true) }

  override fun toString(): String = "SshExecProcess(${channel}, pty=$pty)"
}
