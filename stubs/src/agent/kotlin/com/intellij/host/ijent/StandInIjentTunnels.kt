// Stand-in for the remote agent's (ijent) tunnels: TCP connections and unix sockets of this machine, over java.net and java.nio channels.
package com.intellij.host.ijent

import com.google.protobuf.ByteString
import com.google.protobuf.Empty
import com.intellij.platform.ijent.impl.proto.ClientRequest
import com.intellij.platform.ijent.impl.proto.ClientResponse
import com.intellij.platform.ijent.impl.proto.ConnectionEstablishmentResult
import com.intellij.platform.ijent.impl.proto.IpV4Address
import com.intellij.platform.ijent.impl.proto.LabeledClientRequest
import com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketIn
import com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketOut
import com.intellij.platform.ijent.impl.proto.ResolvedAddress
import com.intellij.platform.ijent.impl.proto.ServerRequest
import com.intellij.platform.ijent.impl.proto.ServerResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import java.io.IOException
import java.io.InputStream
import java.net.ConnectException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException
import java.net.StandardProtocolFamily
import java.net.UnixDomainSocketAddress
import java.net.UnknownHostException
import java.nio.channels.Channels
import java.nio.channels.ServerSocketChannel
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class StandInIjentTunnels {
  private fun empty() = Empty.getDefaultInstance()

  private fun resolved(address: InetSocketAddress): ResolvedAddress = ResolvedAddress.newBuilder().setPort(address.port)
    .setV4(IpV4Address.newBuilder().setAddress(java.nio.ByteBuffer.wrap(address.address.address.copyOf(4)).int)).build()

  private fun failure(e: IOException): ConnectionEstablishmentResult = ConnectionEstablishmentResult.newBuilder().apply {
    when (e) {
      is ConnectException -> connectionRefused = empty()
      is SocketTimeoutException -> connectionTimeout = empty()
      is UnknownHostException -> unresolvableAddress = empty()
      is java.net.BindException -> addressAlreadyInUse = empty()
      else -> other = e.toString()
    }
  }.build()

  /** Reads [input] to its end, handing on each chunk. */
  private suspend fun pump(input: InputStream, chunk: suspend (ByteString) -> Unit) {
    val buffer = ByteArray(65536)
    while (true) {
      val read = runInterruptible(Dispatchers.IO) { runCatching { input.read(buffer) }.getOrDefault(-1) }
      if (read < 0) break
      chunk(ByteString.copyFrom(buffer, 0, read))
    }
  }

  /** A connection from the agent to a host and port, its bytes both ways. */
  fun forwardLocalPort(requests: Flow<ClientRequest>): Flow<ClientResponse> = channelFlow {
    val input = requests.produceIn(this)
    val address = input.receive().initiateConnection
    val socket = Socket()
    try {
      runInterruptible(Dispatchers.IO) { socket.connect(InetSocketAddress(address.host, address.port), address.timeoutMs) }
    }
    catch (e: IOException) {
      send(ClientResponse.newBuilder().setConnectionResult(failure(e)).build())
      input.cancel()
      return@channelFlow
    }
    socket.use {
      send(ClientResponse.newBuilder().setConnectionResult(
        ConnectionEstablishmentResult.newBuilder().setForwardingSuccessful(resolved(socket.remoteSocketAddress as InetSocketAddress))).build())
      val reader = launch {
        pump(socket.getInputStream()) { send(ClientResponse.newBuilder().setDataChunk(it).build()) }
        send(ClientResponse.newBuilder().setStop(empty()).build())
      }
      for (request in input) {
        when (request.msgCase) {
          ClientRequest.MsgCase.DATA_CHUNK -> runInterruptible(Dispatchers.IO) { socket.getOutputStream().write(request.dataChunk.toByteArray()) }
          ClientRequest.MsgCase.CLOSEOUTPUT -> socket.shutdownOutput()
          else -> {
            socket.close()
            break
          }
        }
      }
      reader.join()
    }
  }

  /** A listener on a host and port of the agent; each connection it accepts is announced and carried by its id. */
  fun forwardRemotePort(requests: Flow<ServerRequest>): Flow<ServerResponse> = channelFlow {
    val input = requests.produceIn(this)
    val address = input.receive().initRemoteServer
    val server = try {
      ServerSocket().apply { bind(InetSocketAddress(InetAddress.getByName(address.host), address.port)) }
    }
    catch (e: IOException) {
      send(ServerResponse.newBuilder().setRemoteServerCreated(failure(e)).build())
      input.cancel()
      return@channelFlow
    }
    server.use {
      send(ServerResponse.newBuilder().setRemoteServerCreated(
        ConnectionEstablishmentResult.newBuilder().setForwardingSuccessful(resolved(server.localSocketAddress as InetSocketAddress))).build())
      val sockets = ConcurrentHashMap<Int, Socket>()
      val ids = AtomicInteger()
      suspend fun ProducerScope<ServerResponse>.request(id: Int, request: ClientRequest.Builder) =
        send(ServerResponse.newBuilder().setClientRequest(LabeledClientRequest.newBuilder().setConnectionId(id).setRequest(request)).build())
      val acceptor = launch {
        while (true) {
          val socket = runInterruptible(Dispatchers.IO) { runCatching { server.accept() }.getOrNull() } ?: break
          val id = ids.incrementAndGet()
          sockets[id] = socket
          request(id, ClientRequest.newBuilder().setInitiateConnection(address))
          launch {
            pump(socket.getInputStream()) { request(id, ClientRequest.newBuilder().setDataChunk(it)) }
            request(id, ClientRequest.newBuilder().setCloseOutput(empty()))
          }
        }
      }
      for (message in input) {
        if (message.msgCase != ServerRequest.MsgCase.CLIENT_RESPONSE) break
        val socket = sockets[message.clientResponse.connectionId] ?: continue
        val response = message.clientResponse.response
        when (response.msgCase) {
          ClientResponse.MsgCase.DATA_CHUNK -> runInterruptible(Dispatchers.IO) { socket.getOutputStream().write(response.dataChunk.toByteArray()) }
          ClientResponse.MsgCase.STOP, ClientResponse.MsgCase.ERR -> runCatching { socket.shutdownOutput() }
          else -> Unit
        }
      }
      acceptor.cancel()
      sockets.values.forEach(Socket::close)
    }
  }

  /** A unix socket of the agent; the first connection to it carries the bytes. */
  fun listenOnUnixSocket(requests: Flow<ListenOnUnixSocketIn>): Flow<ListenOnUnixSocketOut> = channelFlow {
    val input = requests.produceIn(this)
    val start = input.receive()
    val path = when (start.msgCase) {
      ListenOnUnixSocketIn.MsgCase.START_LISTENING_ON_FIXED_PATH -> Path.of(start.startListeningOnFixedPath)
      else -> start.startListeningOnTemporaryPath.let {
        val dir = if (it.directory.isEmpty()) Files.createTempDirectory("ijent-socket") else Path.of(it.directory)
        dir.resolve(it.prefix + System.nanoTime() + it.suffix)
      }
    }
    // A listener takes one connection; listening again on its path replaces the socket file it leaves.
    Files.deleteIfExists(path)
    val socket = ServerSocketChannel.open(StandardProtocolFamily.UNIX).bind(UnixDomainSocketAddress.of(path)).use { server ->
      send(ListenOnUnixSocketOut.newBuilder().setStartedListeningOn(path.toString()).build())
      runInterruptible(Dispatchers.IO) { server.accept() }
    }
    socket.use {
      launch {
        pump(Channels.newInputStream(socket)) { send(ListenOnUnixSocketOut.newBuilder().setDataChunk(it).build()) }
        send(ListenOnUnixSocketOut.newBuilder().setEof(com.intellij.platform.ijent.impl.proto.Nothing.getDefaultInstance()).build())
      }
      for (message in input) {
        when (message.msgCase) {
          ListenOnUnixSocketIn.MsgCase.DATA_CHUNK -> runInterruptible(Dispatchers.IO) {
            val data = message.dataChunk.asReadOnlyByteBuffer()
            while (data.hasRemaining()) socket.write(data)
          }
          ListenOnUnixSocketIn.MsgCase.EOF -> socket.shutdownOutput()
          else -> Unit
        }
      }
    }
  }
}
