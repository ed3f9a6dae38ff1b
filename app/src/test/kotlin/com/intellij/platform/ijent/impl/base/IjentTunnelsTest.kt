/*
 * Exercises the tunnels API of one agent connection that start opens for the whole class and stop
 * closes. The tests cover three tunnel kinds: an outgoing TCP connection to a server on this
 * machine, an acceptor bound on a remote port, and a Unix socket listener. In each test a plain
 * blocking Java socket runs on a background thread and talks to the tunnel's coroutine channels. A
 * short payload goes each way and both ends are checked. A thread join or a reply future, waited
 * on through runInterruptible, lets the coroutine side wait for the blocking side.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelTunnelsApi
import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.sendWholeBuffer
import com.intellij.platform.ijent.IjentTunnelsPosixApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.StandardProtocolFamily
import java.net.UnixDomainSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import kotlin.concurrent.thread
import kotlin.time.Duration.Companion.seconds

/**
 * Runs the body on a blocking coroutine and cancels it after 30 seconds, so a tunnel that never
 * delivers bytes fails the test instead of hanging it.
 */
private fun tunnelTest(body: suspend CoroutineScope.() -> Unit) = runBlocking { withTimeout(30.seconds) { body() } }

/** Reads [n] bytes or up to the end of the channel. */
private suspend fun EelReceiveChannel.readText(n: Int): String {
  val buffer = ByteBuffer.allocate(n)
  // One receive may fill only part of the buffer, so the loop keeps calling it until the buffer is
  // full or EOF is reported; for n = 8 with bytes arriving as 3 then 5, receive runs twice.
  while (buffer.hasRemaining() && receive(buffer) != ReadResult.EOF) Unit
  // Only the bytes actually read, up to position, are decoded, so an early EOF gives a shorter
  // string rather than trailing zero characters.
  return String(buffer.array(), 0, buffer.position())
}

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class IjentTunnelsTest {
  private lateinit var connection: StandInAgentConnection
  private lateinit var tunnels: IjentTunnelsPosixApi

  @BeforeAll
  fun start() {
    connection = StandInAgentConnection()
    tunnels = connection.api.tunnels
  }

  @AfterAll
  fun stop() = connection.close()

  @Test
  fun `a connection to a port served on this machine carries bytes both ways`() = tunnelTest {
    // Port 0 picks a free port, a backlog of 1 covers the single tunnelled connection, and the
    // server listens on loopback only.
    ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
      val echo = thread {
        server.accept().use { socket ->
          val line = socket.getInputStream().readNBytes(4)
          socket.getOutputStream().write("got ".toByteArray() + line)
        }
      }
      val tunnel = tunnels.getConnectionToRemotePort(EelTunnelsApi.GetConnectionToRemotePortArgs("127.0.0.1", server.localPort.toUShort()))
      tunnel.sink.sendWholeBuffer(ByteBuffer.wrap("ping".toByteArray()))
      assertEquals("got ping", tunnel.source.readText(8))
      // The join runs off the coroutine thread so that the timeout can interrupt it, and it makes
      // sure the echo side has finished before use closes the server socket.
      runInterruptible(Dispatchers.IO) { echo.join() }
    }
  }

  @Test
  fun `an acceptor on a remote port takes a connection`() = tunnelTest {
    val acceptor = tunnels.getAcceptorForRemotePort(EelTunnelsApi.GetAcceptorForRemotePort("127.0.0.1"))
    val reply = CompletableFuture<String>()
    thread {
      Socket(InetAddress.getLoopbackAddress(), acceptor.boundAddress.port.toInt()).use { socket ->
        socket.getOutputStream().write("hello".toByteArray())
        reply.complete(String(socket.getInputStream().readNBytes(3)))
      }
    }
    // Suspends until the client thread's connection shows up on the acceptor's channel.
    val accepted = acceptor.incomingConnections.receive()
    assertEquals("hello", accepted.source.readText(5))
    accepted.sink.sendWholeBuffer(ByteBuffer.wrap("bye".toByteArray()))
    // The future is completed only after the client has read all three bytes, so get blocks until
    // "bye" has crossed the tunnel.
    assertEquals("bye", runInterruptible(Dispatchers.IO) { reply.get() })
    acceptor.close()
  }

  @Test
  fun `a unix socket listener passes bytes`() = tunnelTest {
    // The listener reports the path it created in unixSocketPath, and the client thread connects
    // there.
    val listener = tunnels.listenOnUnixSocket(EelTunnelsApi.ListenOnUnixSocketTemporaryPathOptions(prefix = "ijent-test", suffix = ".sock"))
    val reply = CompletableFuture<String>()
    thread {
      SocketChannel.open(StandardProtocolFamily.UNIX).use { socket ->
        socket.connect(UnixDomainSocketAddress.of(Path.of(listener.unixSocketPath.toString())))
        socket.write(ByteBuffer.wrap("over unix".toByteArray()))
        val buffer = ByteBuffer.allocate(2)
        // Reads until both reply bytes have arrived or read returns -1 at end of stream.
        while (buffer.hasRemaining() && socket.read(buffer) >= 0) Unit
        reply.complete(String(buffer.array()))
      }
    }
    // rx carries what the client wrote and tx carries data back to it.
    assertEquals("over unix", listener.rx.readText(9))
    listener.tx.sendWholeBuffer(ByteBuffer.wrap("ok".toByteArray()))
    assertEquals("ok", runInterruptible(Dispatchers.IO) { reply.get() })
  }
}
