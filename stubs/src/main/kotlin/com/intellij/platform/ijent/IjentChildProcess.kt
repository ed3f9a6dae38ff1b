// Stand-in for the IDE host's remote agent processes: the scope a child process lives in and its java.lang.Process views.
package com.intellij.platform.ijent

import com.intellij.platform.eel.EelPosixProcess
import com.intellij.platform.eel.EelProcess
import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.provider.utils.sendWholeBuffer
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class IjentChildProcessScope(s: CoroutineScope) : IjentScope(s)

/** A java.lang.Process whose streams block on the remote process's channels. */
open class IjentChildProcessAdapter(private val scope: CoroutineScope, eelProcess: EelProcess) : Process() {
  private val process = eelProcess as EelPosixProcess

  private fun input(read: suspend (ByteBuffer) -> ReadResult): InputStream = object : InputStream() {
    override fun read(): Int = ByteArray(1).let { if (read(it, 0, 1) < 0) -1 else it[0].toInt() and 0xff }

    override fun read(b: ByteArray, off: Int, len: Int): Int = runBlocking {
      val buffer = ByteBuffer.wrap(b, off, len)
      while (buffer.position() == off && len > 0) {
        if (read(buffer) == ReadResult.EOF) return@runBlocking -1
      }
      buffer.position() - off
    }
  }

  override fun getInputStream(): InputStream = input(process.stdout::receive)

  override fun getErrorStream(): InputStream = input(process.stderr::receive)

  override fun getOutputStream(): OutputStream = object : OutputStream() {
    override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)

    override fun write(b: ByteArray, off: Int, len: Int) = runBlocking { process.stdin.sendWholeBuffer(ByteBuffer.wrap(b, off, len)) }

    override fun close() = runBlocking { process.stdin.close(null) }
  }

  override fun waitFor(): Int = runBlocking { process.exitCode.await() }

  override fun exitValue(): Int =
    if (process.exitCode.isCompleted) waitFor() else throw IllegalThreadStateException("The process has not exited")

  override fun destroy() {
    // Launches the kill in the scope without waiting, much as Process.destroy may return before
    // the process ends; destroyForcibly is not overridden, so Process's default calls this method.
    scope.launch { process.kill() }
  }

  override fun pid(): Long = process.pid.value
}

class IjentChildPtyProcessAdapter(scope: CoroutineScope, eelProcess: EelProcess) : IjentChildProcessAdapter(scope, eelProcess)
