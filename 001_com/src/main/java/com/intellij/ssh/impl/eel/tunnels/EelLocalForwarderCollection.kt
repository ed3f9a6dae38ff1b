/*
 * Forwards local TCP ports into the remote environment. open binds a server socket, records it
 * under a key built from the bound port, and starts an accept loop in the given coroutine scope.
 * Each accepted socket gets its own child coroutine, which asks the environment's tunnels API for
 * a connection to host:port and hands both ends to carry. Closing a server socket through remove
 * or close makes accept fail, which ends the loop, and the loop's finally drops the key. The map
 * of server sockets is the shared state that the listing methods read.
 */
package com.intellij.ssh.impl.eel.tunnels

import com.google.common.net.HostAndPort
import com.intellij.openapi.diagnostic.logger
import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelTunnelsApi
import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.channels.sendWholeBuffer
import com.intellij.ssh.SshTunnelAlreadyRegisteredException
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

private val LOG = logger<EelLocalForwarderCollection>()

/**
 * Local ports whose connections are carried to host:port as the remote environment sees it. The keys are the
 * forwarding list's entries, `L:localAddress:localPort:host:remotePort`.
 */
internal class EelLocalForwarderCollection(private val eel: EelApi, private val scope: CoroutineScope, private val name: String) {
  private val forwarders = ConcurrentHashMap<String, ServerSocket>()

  fun create(localHost: String, localPort: Int, host: String, remotePort: Int) {
    open(InetAddress.getByName(localHost), localPort, host, remotePort)
  }

  fun create(localAddress: InetAddress, localPort: Int, host: String, remotePort: Int) {
    open(localAddress, localPort, host, remotePort)
  }

  fun createForFreePort(localHost: String, host: String, remotePort: Int): Int = open(InetAddress.getByName(localHost), 0, host, remotePort)

  fun createForFreePort(localAddress: InetAddress, host: String, remotePort: Int): Int = open(localAddress, 0, host, remotePort)

  private fun open(localAddress: InetAddress, localPort: Int, host: String, remotePort: Int): Int {
    // Only a fixed port is checked against earlier tunnels; port 0 always gets a fresh port from
    // the system. The trailing colon keeps port 80 from matching a key for 8080.
    if (localPort != 0 && forwarders.keys.any { it.startsWith("L:${localAddress.hostAddress}:$localPort:") }) {
      throw SshTunnelAlreadyRegisteredException("Tunnel from ${localAddress.hostAddress}:$localPort of $name is already open")
    }
    val server = ServerSocket()
    server.reuseAddress = true
    try {
      server.bind(InetSocketAddress(localAddress, localPort))
    }
    catch (e: Throwable) {
      // The socket is closed before the failure is passed on, so a port that is already taken
      // leaves nothing open.
      server.close()
      throw e
    }
    // Uses the port actually bound, so for port 0 both the key and the return value hold the port
    // the system chose.
    val key = "L:${localAddress.hostAddress}:${server.localPort}:$host:$remotePort"
    forwarders[key] = server
    scope.launch(Dispatchers.IO) {
      try {
        while (true) {
          val socket = server.accept()
          // Launched as a child of the accept loop's coroutine, so that coroutine stays active
          // until these connections finish and is cancelled together with them.
          launch {
            carry("$key of $name", { socket }) {
              eel.tunnels.getConnectionToRemotePort(EelTunnelsApi.GetConnectionToRemotePortArgs(host, remotePort.toUShort()))
            }
          }
        }
      }
      catch (e: IOException) {
        LOG.debug("Tunnel $key of $name is closed: $e")
      }
      finally {
        // Removes the entry only while it still maps to this socket, then closes the socket; a
        // second close of a ServerSocket does nothing.
        forwarders.remove(key, server)
        server.close()
      }
    }
    return server.localPort
  }

  fun remove(localHost: String, port: Int) = remove(InetAddress.getByName(localHost), port)

  fun remove(localAddress: InetAddress, port: Int) = closeAll { it.startsWith("L:${localAddress.hostAddress}:$port:") }

  fun get(): MutableList<String> = forwarders.keys.toMutableList()

  // Returns the first key whose last field equals the remote port; the colon keeps 22 from
  // matching a key that ends in 122.
  fun getLocalAddressForRemotePort(remotePort: Int): HostAndPort? =
    forwarders.entries.firstOrNull { it.key.endsWith(":$remotePort") }?.let { HostAndPort.fromParts(it.value.inetAddress.hostAddress, it.value.localPort) }

  fun close() = closeAll { true }

  private fun closeAll(filter: (String) -> Boolean) {
    // Each matching key is removed and its socket closed; the accept loop's finally then finds the
    // key already gone.
    forwarders.keys.filter(filter).forEach { key -> forwarders.remove(key)?.close() }
  }
}

/**
 * Carries bytes both ways between the socket that [openSocket] gives and the connection that [connect] makes until
 * both directions end, then closes the socket; a failure ends this connection of the tunnel, not the tunnel.
 */
internal suspend fun carry(tunnel: String, openSocket: () -> Socket, connect: suspend () -> EelTunnelsApi.Connection) {
  // Declared outside try so that the finally can close the socket even when connect fails.
  var opened: Socket? = null
  try {
    val socket = openSocket().also { opened = it }
    val connection = connect()
    // coroutineScope returns only after both copying coroutines end, so the socket is not closed
    // while either direction is still moving data.
    coroutineScope {
      launch(Dispatchers.IO) {
        val buffer = ByteArray(65536)
        while (true) {
          val n = socket.getInputStream().read(buffer)
          if (n < 0) break
          connection.sink.sendWholeBuffer(ByteBuffer.wrap(buffer, 0, n))
        }
        // Closing the sink tells the remote side that no more data follows, while the other
        // direction keeps running.
        connection.sink.close(null)
      }
      launch(Dispatchers.IO) {
        val buffer = ByteBuffer.allocate(65536)
        while (connection.source.receive(buffer) != ReadResult.EOF) {
          // Because the buffer was cleared before each receive, position is the count of bytes to
          // write; clear readies the buffer for the next read.
          socket.getOutputStream().write(buffer.array(), 0, buffer.position())
          buffer.clear()
        }
        // Half-closes the socket: the local peer sees end of stream but may still send.
        socket.shutdownOutput()
      }
    }
  }
  catch (e: IOException) {
    // Only IOExceptions are caught here, and each one ends just this connection.
    LOG.debug("A connection of tunnel $tunnel failed: $e")
  }
  finally {
    opened?.close()
  }
}
