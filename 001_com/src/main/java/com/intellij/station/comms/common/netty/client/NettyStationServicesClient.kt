/*
 * Each `connect` opens a fresh Unix domain socket connection on this client's event loop and runs
 * the HTTP websocket handshake for the endpoint. It then returns the pipeline's own handler as the
 * `TypedWebsocketClient`. Incoming text frames are decoded with the response serializer into an
 * unbounded channel, and sends are encoded with the request serializer. A handshake refused with
 * 404 becomes `StationUnknownEndpointException`. When the connection closes, the incoming channel
 * is closed and `isConnected` turns false.
 */
package com.intellij.station.comms.common.netty.client

import com.intellij.station.comms.common.StationUnknownEndpointException
import com.intellij.station.comms.common.api.KotlinServiceMetaInfo
import com.intellij.station.comms.common.api.StationServicesClient
import com.intellij.station.comms.common.api.TypedWebsocketClient
import com.intellij.station.comms.common.netty.util.NettyThreadFactory
import com.intellij.station.comms.common.netty.util.awaitDone
import io.netty.bootstrap.Bootstrap
import io.netty.channel.Channel
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.MultiThreadIoEventLoopGroup
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.nio.NioIoHandler
import io.netty.channel.socket.nio.NioDomainSocketChannel
import io.netty.handler.codec.http.HttpClientCodec
import io.netty.handler.codec.http.HttpObjectAggregator
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakeException
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolConfig
import io.netty.handler.codec.http.websocketx.WebSocketClientProtocolHandler
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel as MessageChannel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.Json
import java.net.URI
import java.net.UnixDomainSocketAddress
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicInteger

/** Websockets over the Unix domain socket [socketPath] of a station server, messages as JSON text frames. */
class NettyStationServicesClient(private val socketPath: Path) : StationServicesClient {
  /**
   * One I/O thread serves every websocket this client opens. The thread factory gets the counter
   * shared by all clients.
   */
  private val eventLoop = MultiThreadIoEventLoopGroup(1, NettyThreadFactory("Netty Station Client", clientsCounter), NioIoHandler.newFactory())

  override suspend fun <Out, In> connect(endpoint: String, metaInfo: KotlinServiceMetaInfo<Out, In>): TypedWebsocketClient<In, Out> {
    val socket = NettyWebsocket(metaInfo)
    val config = WebSocketClientProtocolConfig.newBuilder().webSocketUri(URI("ws://localhost$endpoint")).build()
    val channel = Bootstrap().group(eventLoop).channel(NioDomainSocketChannel::class.java)
      .handler(object : ChannelInitializer<Channel>() {
        override fun initChannel(ch: Channel) {
          // Order matters. HTTP codec, then the aggregator, then the websocket protocol handler
          // (handshake and frames), and last `socket`, which receives only text frames. `socket`
          // is created anew for each connect, because one handler instance serves one channel.
          ch.pipeline().addLast(HttpClientCodec(), HttpObjectAggregator(MAX_CONTENT_LENGTH_BYTES), WebSocketClientProtocolHandler(config), socket)
        }
      })
      .connect(UnixDomainSocketAddress.of(socketPath))
    channel.awaitDone()
    try {
      // The deferred completes on HANDSHAKE_COMPLETE. It fails from `exceptionCaught` or
      // `channelInactive`, so this await ends even when the connection drops.
      socket.handshake.await()
    }
    catch (e: WebSocketClientHandshakeException) {
      // The channel is closed before rethrowing so a refused connection is not left open. Only a
      // 404 maps to the unknown-endpoint exception.
      socket.close()
      if (e.response()?.status() == HttpResponseStatus.NOT_FOUND) throw StationUnknownEndpointException(endpoint)
      throw e
    }
    return socket
  }

  override fun toString(): String = "station server at $socketPath"

  private class NettyWebsocket<In, Out>(private val metaInfo: KotlinServiceMetaInfo<Out, In>)
    : SimpleChannelInboundHandler<TextWebSocketFrame>(), TypedWebsocketClient<In, Out> {
    /**
     * Completed at most once. Later `complete` or `completeExceptionally` calls, such as
     * `channelInactive` after a successful handshake, have no effect.
     */
    val handshake = CompletableDeferred<Unit>()
    private val connected = MutableStateFlow(false)
    /**
     * Unlimited capacity lets `trySend` on the event-loop thread succeed without suspending. After
     * `channelInactive` closes the channel, further frames are dropped.
     */
    private val messages = MessageChannel<In>(MessageChannel.UNLIMITED)
    /**
     * Set as soon as the handler joins the pipeline in `initChannel`. `send` before that fails
     * with "not connected".
     */
    private var channel: Channel? = null

    override val incomingMessages: ReceiveChannel<In> get() = messages

    override fun isConnected(): StateFlow<Boolean> = connected

    override fun handlerAdded(ctx: ChannelHandlerContext) {
      channel = ctx.channel()
    }

    override fun userEventTriggered(ctx: ChannelHandlerContext, evt: Any) {
      // Other events, and this one too, are passed on through `super`.
      if (evt == WebSocketClientProtocolHandler.ClientHandshakeStateEvent.HANDSHAKE_COMPLETE) {
        connected.value = true
        handshake.complete(Unit)
      }
      super.userEventTriggered(ctx, evt)
    }

    override fun channelRead0(ctx: ChannelHandlerContext, frame: TextWebSocketFrame) {
      // Decoding runs on the event-loop thread. A frame that does not parse throws, and the
      // exception reaches `exceptionCaught`, which closes the connection.
      messages.trySend(json.decodeFromString(metaInfo.responseSerializer, frame.text()))
    }

    /**
     * Fails a pending handshake and closes the channel, which then leads to `channelInactive`.
     */
    override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
      handshake.completeExceptionally(cause)
      ctx.close()
    }

    /**
     * Closing `messages` ends any loop reading `incomingMessages` once the frames already queued
     * are consumed.
     */
    override fun channelInactive(ctx: ChannelHandlerContext) {
      connected.value = false
      messages.close()
      handshake.completeExceptionally(java.io.IOException("the station connection closed"))
    }

    override suspend fun send(message: Out) {
      val channel = channel ?: error("not connected")
      // Suspends until Netty finishes the write of the encoded frame.
      channel.writeAndFlush(TextWebSocketFrame(json.encodeToString(metaInfo.requestSerializer, message))).awaitDone()
    }

    override suspend fun close() {
      // Does nothing if the handler never joined a pipeline.
      channel?.close()?.awaitDone()
    }
  }

  private companion object {
    /**
     * Caps the HTTP message the aggregator assembles at 1024 × 10240 = 10,485,760 bytes.
     */
    const val MAX_CONTENT_LENGTH_BYTES = 1024 * 10240
    val clientsCounter = AtomicInteger()
    /**
     * Unknown JSON keys are skipped, so messages carrying fields this side does not declare still
     * decode.
     */
    val json = Json { ignoreUnknownKeys = true }
  }
}
