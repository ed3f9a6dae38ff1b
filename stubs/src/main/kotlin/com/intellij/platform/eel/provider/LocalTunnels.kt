// Stand-in for the IDE host's environment API (eel): the tunnels of the local machine, plain java.net sockets.
package com.intellij.platform.eel.provider

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelTunnelsApi
import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.withContext

/**
 * Local tunnels run blocking java.net sockets on Dispatchers.IO: a connect waits up to the given
 * timeout, an acceptor's producer coroutine sends each accepted socket until accept fails, and
 * close closes the server socket and then cancels that producer's scope; a receive on a closed
 * socket reads as EOF.
 */
internal object LocalTunnels : EelTunnelsApi {
  override val descriptor: EelDescriptor = LocalEelDescriptor

  override suspend fun getConnectionToRemotePort(args: EelTunnelsApi.GetConnectionToRemotePortArgs): EelTunnelsApi.Connection =
    withContext(Dispatchers.IO) {
      val socket = Socket()
      socket.connect(InetSocketAddress(args.hostname, args.port.toInt()), args.timeout.inWholeMilliseconds.toInt())
      SocketConnection(socket)
    }

  override suspend fun getAcceptorForRemotePort(args: EelTunnelsApi.GetAcceptorForRemotePort): EelTunnelsApi.ConnectionAcceptor =
    withContext(Dispatchers.IO) {
      val server = ServerSocket(args.port.toInt(), 50, InetAddress.getByName(args.hostname))
      val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
      object : EelTunnelsApi.ConnectionAcceptor {
        override val incomingConnections: ReceiveChannel<EelTunnelsApi.Connection> = scope.produce {
          while (!server.isClosed) send(SocketConnection(runCatching { server.accept() }.getOrNull() ?: break))
        }
        override val boundAddress = object : EelTunnelsApi.ResolvedSocketAddress {
          override val port: UShort = server.localPort.toUShort()
        }

        override suspend fun close() {
          server.close()
          scope.cancel()
        }
      }
    }
}

/** A TCP connection; the socket is closed once both directions are. */
private class SocketConnection(private val socket: Socket) : EelTunnelsApi.Connection {
  private fun closeIfDone() {
    if (socket.isInputShutdown && socket.isOutputShutdown) socket.close()
  }

  override val sink: EelSendChannel = object : EelSendChannel {
    override val isClosed: Boolean get() = socket.isOutputShutdown || socket.isClosed

    override suspend fun send(src: ByteBuffer) = withContext(Dispatchers.IO) {
      val bytes = ByteArray(src.remaining()).also { src.get(it) }
      socket.getOutputStream().write(bytes)
    }

    override suspend fun close(err: Throwable?) = withContext(Dispatchers.IO) {
      if (!socket.isClosed) socket.shutdownOutput()
      closeIfDone()
    }
  }

  override val source: EelReceiveChannel = object : EelReceiveChannel {
    override suspend fun receive(dst: ByteBuffer): ReadResult = withContext(Dispatchers.IO) {
      val bytes = ByteArray(dst.remaining())
      val n = if (socket.isClosed) -1 else socket.getInputStream().read(bytes)
      if (n < 0) ReadResult.EOF else ReadResult.NOT_EOF.also { dst.put(bytes, 0, n) }
    }

    override suspend fun closeForReceive() = withContext(Dispatchers.IO) {
      if (!socket.isClosed) socket.shutdownInput()
      closeIfDone()
    }
  }
}
