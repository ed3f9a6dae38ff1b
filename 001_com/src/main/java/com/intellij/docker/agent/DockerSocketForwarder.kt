package com.intellij.docker.agent

import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.annotations.ApiStatus

/**
 * Listens on a free loopback port and joins each connection to a new process that [processStarter] starts for the
 * command `docker system dial-stdio`, so that a local client given the returned address reaches the engine that
 * process reaches. Closing the returned [Closeable] stops listening.
 */
@ApiStatus.Internal
fun startDockerSocketForwarder(scope: CoroutineScope, processStarter: suspend (List<String>) -> Process): Pair<DockerConnectionInfo, Closeable> {
  val serverSocket = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
  val job = scope.launch(Dispatchers.IO) {
    while (!serverSocket.isClosed) {
      val socket = runCatching { serverSocket.accept() }.getOrNull() ?: break
      launch {
        val process = runCatching { processStarter(listOf("docker", "system", "dial-stdio")) }.getOrElse {
          socket.close()
          return@launch
        }
        join(socket, process)
      }
    }
  }
  val connectionInfo = DockerConnectionInfo("tcp://127.0.0.1:${serverSocket.localPort}", null)
  return connectionInfo to Closeable {
    serverSocket.close()
    job.cancel()
  }
}

private fun join(socket: Socket, process: Process) {
  thread(isDaemon = true, name = "docker forwarder input") {
    runCatching { pump(socket.getInputStream(), process.outputStream) }
    runCatching { process.outputStream.close() }
  }
  thread(isDaemon = true, name = "docker forwarder output") {
    runCatching { pump(process.inputStream, socket.getOutputStream()) }
    socket.close()
    process.destroy()
  }
}

/** Copies until the end of [input], flushing each read at once (a process's stdin is buffered). */
private fun pump(input: InputStream, output: OutputStream) {
  val buffer = ByteArray(8192)
  while (true) {
    val count = input.read(buffer)
    if (count < 0) return
    output.write(buffer, 0, count)
    output.flush()
  }
}
