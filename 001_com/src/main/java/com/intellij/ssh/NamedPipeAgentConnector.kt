/*
 * Talks to the SSH agent through a Windows named pipe opened as a RandomAccessFile, opened on
 * first use and cached in a field guarded by a ReentrantLock. Every access goes through withPipe,
 * which opens the pipe if needed, runs the handler under the lock, and turns IOExceptions into
 * null. That null makes isAvailable return false and makes query throw AgentProxyException. After
 * dispose, withPipe refuses to run, and the cached pipe is closed on a daemon thread.
 */
package com.intellij.ssh

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.jcraft.jsch.agentproxy.AgentProxyException
import com.jcraft.jsch.agentproxy.Buffer
import com.jcraft.jsch.agentproxy.Connector
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.thread
import kotlin.concurrent.withLock
import kotlin.jvm.JvmStatic

/**
 * Connector for usage with OpenSSH for Windows.
 */
@Service
class NamedPipeAgentConnector private constructor() : Connector, Disposable {
  private val lock = ReentrantLock()
  private var pipe: RandomAccessFile? = null

  @Volatile
  private var isDisposed: Boolean = false

  override fun getName(): String = "OpenSSH Agent for Windows"

  override fun isAvailable(): Boolean = withPipe { true } ?: false

  @Throws(AgentProxyException::class)
  override fun query(buffer: Buffer) {
    withPipe { pipe ->
      pipe.write(buffer.buffer, 0, buffer.length)

      // The reply overwrites the request in the same buffer, starting again at offset 0.
      buffer.rewind()
      val responseLength = pipe.readInt()

      // Replies of 2 MiB (2097152 bytes) or more are rejected before the buffer is grown.
      if (responseLength >= 2 * 1024 * 1024) {
        throw IllegalArgumentException("Suspiciously big SSH Agent packet length $responseLength")
      }

      buffer.checkFreeSize(responseLength)
      pipe.readFully(buffer.buffer, 0, responseLength)
    } ?: throw AgentProxyException("Failed to query the named pipe $PATH")
  }

  override fun dispose() {
    // Forbid connecting to the pipe.
    isDisposed = true

    // Taking the lock may wait behind a query still in progress, so the close runs off the calling
    // thread.
    val t = thread(start = true, isDaemon = true, name = "Closing OpenSSH for Windows named pipe") {
      lock.withLock {
        try {
          pipe?.close()
          pipe = null
        }
        catch (ignored: IOException) {
        }
      }
    }

    // The pipe is closed on a separate thread which is awaited only briefly.
    try {
      // Waits at most 100 ms; if the lock is still busy, the close finishes later in the
      // background.
      t.join(100)
    }
    catch (ignored: InterruptedException) {
      Thread.currentThread().interrupt()
    }
  }

  private fun <T : Any?> withPipe(handler: (RandomAccessFile) -> T): T? = lock.withLock {
    // Throws IllegalStateException once disposed; the IOException handlers do not catch it, so
    // isAvailable throws rather than returning false.
    check(!isDisposed)

    var pipe = pipe
    if (pipe == null) {
      pipe = try {
        RandomAccessFile(PATH, "rw").also {
          this.pipe = it
        }
      }
      catch (err: IOException) {
        LOG.info("Failed to connect to the named pipe $PATH: $err")
        // Returns null from withPipe itself; withLock still releases the lock.
        return null
      }
    }

    return try {
      handler(pipe!!)
    }
    catch (err: IOException) {
      LOG.info("Failed to read from the named pipe $PATH: $err")
      null
    }
  }

  companion object {
    private const val PATH = """\\.\pipe\openssh-ssh-agent"""
    private val LOG: Logger = logger<NamedPipeAgentConnector>()

    @JvmStatic
    fun getInstance(): NamedPipeAgentConnector = service()
  }
}
