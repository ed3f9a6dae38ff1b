package com.intellij.docker.agent.client

import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import org.jetbrains.annotations.ApiStatus

/**
 * A socket whose two streams are the stdout and stdin of a process that talks the engine's API, e.g.
 * `docker system dial-stdio` run over SSH; the process is started with the socket and destroyed when it closes.
 */
@ApiStatus.Internal
class ProcessBasedDummySocket(processStarter: () -> Process) : Socket() {
  private val process: Process = processStarter()

  @Volatile
  private var closed = false

  override fun getInputStream(): InputStream = process.inputStream

  override fun getOutputStream(): OutputStream = process.outputStream

  override fun shutdownOutput() = process.outputStream.close()

  override fun isConnected(): Boolean = !closed

  override fun isClosed(): Boolean = closed

  override fun close() {
    closed = true
    process.destroy()
  }
}
