// Stand-in for the launcher app's end of the station link: its station server on a Unix domain socket, serving discovery, IDE updates, MCP allocation and thin-client links from its own state.
package com.intellij.host.station

import io.netty.bootstrap.ServerBootstrap
import io.netty.buffer.Unpooled
import io.netty.channel.Channel
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.channel.ChannelInitializer
import io.netty.channel.MultiThreadIoEventLoopGroup
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.nio.NioIoHandler
import io.netty.channel.socket.nio.NioServerDomainSocketChannel
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpObjectAggregator
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpServerCodec
import io.netty.handler.codec.http.HttpVersion
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.net.UnixDomainSocketAddress
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Listens on [socketPath] for the IDE's websockets: `/discovery` (keeps what the IDE announces), `/ide-updates`
 * (tells the IDE the update state; [offerUpdate] sets it, the IDE's `run` request downloads and readies it) and
 * `/mcp-servers` (answers a project's request with the servers of [allocateMcpServers]) and `/remote-dev-client` (answers a
 * thin client's connection request with [remoteDevLink]). Other endpoints are 404.
 */
class StandInLauncherApp(val socketPath: Path) : AutoCloseable {
  /** The discovery messages the IDE sent, in order. */
  val discoveryMessages: MutableList<JsonObject> = CopyOnWriteArrayList()

  /** The projects the IDE asked MCP servers for. */
  val mcpRequests: MutableList<String?> = CopyOnWriteArrayList()

  /** The messages thin clients sent over `/remote-dev-client`, in order. */
  val remoteDevMessages: MutableList<JsonObject> = CopyOnWriteArrayList()

  /** The link to a backend that a thin client asking for one gets; none while null. */
  @Volatile var remoteDevLink: String? = null

  /** Whether an IDE asked for the update state. */
  val updateSubscribed: Boolean get() = updateSubscribers.isNotEmpty()

  private var updateState: JsonObject = state("none", null)
  private var mcpServers: JsonArray = JsonArray(emptyList())
  private val updateSubscribers = CopyOnWriteArrayList<Channel>()
  private val mcpSubscribers = CopyOnWriteArrayList<Channel>()
  private val group = MultiThreadIoEventLoopGroup(1, NioIoHandler.newFactory())
  private val server: Channel

  init {
    Files.deleteIfExists(socketPath)
    server = ServerBootstrap().group(group).channel(NioServerDomainSocketChannel::class.java)
      .childHandler(object : ChannelInitializer<Channel>() {
        override fun initChannel(ch: Channel) {
          ch.pipeline().addLast(HttpServerCodec(), HttpObjectAggregator(1 shl 20), EndpointFilter(),
                                WebSocketServerProtocolHandler("/", null, false, 1 shl 20, false, true), FrameHandler())
        }
      })
      .bind(UnixDomainSocketAddress.of(socketPath)).sync().channel()
  }

  /** Offers the IDE an update to [fullName]. */
  fun offerUpdate(fullName: String) = setUpdateState(state("available", fullName))

  /** Allocates [servers] (JSON objects of MCP server configurations) to every project that asks, and tells those that asked. */
  fun allocateMcpServers(servers: List<JsonObject>) {
    mcpServers = JsonArray(servers)
    mcpSubscribers.forEach { send(it, buildJsonObject { put("servers", mcpServers) }) }
  }

  private fun setUpdateState(state: JsonObject) {
    updateState = state
    updateSubscribers.forEach { send(it, state) }
  }

  private fun state(type: String, fullName: String?) = buildJsonObject {
    put("type", type)
    if (fullName != null) put("updateInfo", buildJsonObject { put("fullName", fullName) })
  }

  private fun send(channel: Channel, message: JsonElement) {
    channel.writeAndFlush(TextWebSocketFrame(message.toString()))
  }

  private inner class EndpointFilter : ChannelInboundHandlerAdapter() {
    override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
      if (msg is FullHttpRequest && msg.uri() !in ENDPOINTS) {
        msg.release()
        ctx.writeAndFlush(DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.NOT_FOUND, Unpooled.EMPTY_BUFFER))
          .addListener { ctx.close() }
        return
      }
      if (msg is FullHttpRequest) ctx.channel().attr(ENDPOINT).set(msg.uri())
      ctx.fireChannelRead(msg)
    }
  }

  private inner class FrameHandler : SimpleChannelInboundHandler<TextWebSocketFrame>() {
    override fun channelRead0(ctx: ChannelHandlerContext, frame: TextWebSocketFrame) {
      val message = Json.parseToJsonElement(frame.text()).jsonObject
      val channel = ctx.channel()
      when (channel.attr(ENDPOINT).get()) {
        "/discovery" -> discoveryMessages += message
        "/ide-updates" -> when (message["type"]?.jsonPrimitive?.content) {
          "subscribe" -> {
            updateSubscribers += channel
            send(channel, updateState)
          }
          "run" -> {
            val fullName = updateState["updateInfo"]?.jsonObject?.get("fullName")?.jsonPrimitive?.content
            if (updateState["type"] == JsonPrimitive("available")) {
              setUpdateState(state("downloading", fullName))
              setUpdateState(state("ready", fullName))
            }
          }
        }
        "/mcp-servers" -> {
          mcpRequests += message["projectId"]?.jsonPrimitive?.content
          mcpSubscribers += channel
          send(channel, buildJsonObject { put("servers", mcpServers) })
        }
        "/remote-dev-client" -> {
          remoteDevMessages += message
          val link = remoteDevLink
          if (message["type"] == JsonPrimitive("connectionRequest") && link != null) {
            send(channel, buildJsonObject { put("type", "newLink"); put("link", link) })
          }
        }
      }
    }

    override fun channelInactive(ctx: ChannelHandlerContext) {
      updateSubscribers -= ctx.channel()
      mcpSubscribers -= ctx.channel()
    }
  }

  override fun close() {
    server.close().sync()
    group.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS).sync()
    Files.deleteIfExists(socketPath)
  }

  private companion object {
    val ENDPOINTS = setOf("/discovery", "/ide-updates", "/mcp-servers", "/remote-dev-client")
    val ENDPOINT: io.netty.util.AttributeKey<String> = io.netty.util.AttributeKey.valueOf("station.endpoint")
  }
}
