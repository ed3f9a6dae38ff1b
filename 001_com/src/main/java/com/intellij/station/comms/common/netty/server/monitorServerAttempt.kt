/*
 * Runs a Netty HTTP server on a Unix domain socket and routes each POST to the station service
 * registered for its path. monitorServerAttempt waits for the bind, then restricts the socket file
 * and adds the optional link. It then sets runningStateFlow to true and suspends until the channel
 * closes; its finally clears that flag and removes the files. Every accepted channel gets a codec,
 * an aggregator capped at MAX_CONTENT_LENGTH_BYTES and the one StationRequestHandler kept as a
 * child attribute. That handler decodes the JSON body, runs the service in server.scope and writes
 * the JSON result back.
 */
package com.intellij.station.comms.common.netty.server

import com.intellij.station.comms.common.api.StationServiceRequestHandler
import com.intellij.station.comms.common.netty.util.awaitDone
import io.netty.bootstrap.ServerBootstrap
import io.netty.buffer.Unpooled
import io.netty.channel.Channel
import io.netty.channel.ChannelHandler
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.socket.nio.NioServerDomainSocketChannel
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpHeaderValues
import io.netty.handler.codec.http.HttpMethod
import io.netty.handler.codec.http.HttpObjectAggregator
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpServerCodec
import io.netty.handler.codec.http.HttpUtil
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import java.net.UnixDomainSocketAddress
import java.nio.file.Files
import java.nio.file.attribute.PosixFilePermission

/**
 * One run of the station server: binds [endpoint], restricts its socket file to [permissions], links it at
 * [linkAddress], and serves until the channel closes or the attempt is cancelled; then the socket file goes.
 */
internal suspend fun monitorServerAttempt(
  server: NettyServicesServerBase,
  endpoint: UnixDomainSocketAddress,
  permissions: Set<PosixFilePermission>,
  linkAddress: UnixDomainSocketAddress?,
) {
  // One handler instance is stored as the DEFAULT_HANDLER attribute of every child channel, which
  // is why the handler class is @Sharable; initChannel reads it back from the attribute.
  val bound = ServerBootstrap()
    .group(server.eventLoop)
    .channel(NioServerDomainSocketChannel::class.java)
    .childAttr(NettyServicesServerBase.DEFAULT_HANDLER, StationRequestHandler(server))
    .childHandler(object : ChannelInitializer<Channel>() {
      override fun initChannel(ch: Channel) {
        // The order matters: the codec turns bytes into HTTP parts, and the aggregator joins them
        // into one FullHttpRequest. Only then does the handler see the request, so bodies above
        // MAX_CONTENT_LENGTH_BYTES never reach it.
        ch.pipeline().addLast(HttpServerCodec(), HttpObjectAggregator(NettyServicesServerBase.MAX_CONTENT_LENGTH_BYTES),
                              ch.attr(NettyServicesServerBase.DEFAULT_HANDLER).get())
      }
    })
    .bind(endpoint)
  try {
    // awaitDone throws when the bind fails, so none of the setup below runs, but the finally block
    // still runs its cleanup.
    bound.awaitDone()
    // Permissions are applied only after the bind because the socket file exists only from then
    // on.
    Files.setPosixFilePermissions(endpoint.path, permissions)
    if (linkAddress != null) {
      // Any file already at the link path is removed first, since createSymbolicLink fails when
      // its path already exists.
      Files.deleteIfExists(linkAddress.path)
      Files.createSymbolicLink(linkAddress.path, endpoint.path)
    }
    // The flag turns true only once the socket is bound, restricted and linked.
    server.runningStateFlow.value = true
    NettyServicesServerBase.logger.info("Station server is listening on ${endpoint.path}")
    // This suspends for the server's lifetime; if the caller is cancelled it throws
    // CancellationException and control goes to the finally block.
    bound.channel().closeFuture().awaitDone()
  }
  finally {
    // The flag is cleared first, so observers stop treating the server as up before its files
    // disappear.
    server.runningStateFlow.value = false
    // Closing matters when the attempt ended by failure or cancellation; after a normal close it
    // changes nothing.
    bound.channel().close()
    server.deleteSocketFileSafe(endpoint.path)
    if (linkAddress != null) server.deleteSocketFileSafe(linkAddress.path)
  }
}

/** Answers `POST <endpoint>` with the JSON response of the endpoint's handler; 404 for an endpoint no handler serves. */
@ChannelHandler.Sharable
private class StationRequestHandler(private val server: NettyServicesServerBase) : SimpleChannelInboundHandler<FullHttpRequest>() {
  override fun channelRead0(ctx: ChannelHandlerContext, request: FullHttpRequest) {
    // The query string is dropped, so `/focus?x=1` finds the same service as `/focus`.
    val endpoint = request.uri().substringBefore('?')
    val service = server.hostApplication.getServiceForEndpoint(endpoint)
    // A wrong method and an unknown path both answer 404.
    if (request.method() != HttpMethod.POST || service == null) {
      respond(ctx, request, HttpResponseStatus.NOT_FOUND, "Unknown station endpoint $endpoint")
      return
    }
    // The body and the keep-alive flag are read before launching, because
    // SimpleChannelInboundHandler releases the request once channelRead0 returns.
    val body = request.content().toString(Charsets.UTF_8)
    val keepAlive = HttpUtil.isKeepAlive(request)
    // The service runs in server.scope, so a suspending handler does not hold the event loop
    // thread.
    server.scope.launch {
      // Any Exception from decoding, handling or encoding becomes a 400 response. Its body is the
      // exception message, or the exception's toString when the message is null.
      val (status, text) = try {
        HttpResponseStatus.OK to handle(service, body)
      }
      catch (e: Exception) {
        NettyServicesServerBase.logger.warn("Station request to $endpoint failed", e)
        HttpResponseStatus.BAD_REQUEST to (e.message ?: e.toString())
      }
      respond(ctx, keepAlive, status, text)
    }
  }

  /**
   * The service's metaInfo serializers fix both wire types: the body is decoded with
   * requestSerializer and the result encoded with responseSerializer.
   */
  private suspend fun <Req, Resp> handle(service: StationServiceRequestHandler<Req, Resp>, body: String): String {
    val request = json.decodeFromString(service.metaInfo.requestSerializer, body)
    return json.encodeToString(service.metaInfo.responseSerializer, service.handle(request))
  }

  private fun respond(ctx: ChannelHandlerContext, request: FullHttpRequest, status: HttpResponseStatus, text: String) =
    respond(ctx, HttpUtil.isKeepAlive(request), status, text)

  private fun respond(ctx: ChannelHandlerContext, keepAlive: Boolean, status: HttpResponseStatus, text: String) {
    val response = DefaultFullHttpResponse(io.netty.handler.codec.http.HttpVersion.HTTP_1_1, status, Unpooled.copiedBuffer(text, Charsets.UTF_8))
    response.headers().set(HttpHeaderNames.CONTENT_TYPE, HttpHeaderValues.APPLICATION_JSON)
    // The length counts UTF-8 bytes, not characters, so a body of "é" has length 2.
    HttpUtil.setContentLength(response, response.content().readableBytes().toLong())
    HttpUtil.setKeepAlive(response, keepAlive)
    val written = ctx.writeAndFlush(response)
    // Without keep-alive, the connection closes once the write completes, whether the write
    // succeeded or not.
    if (!keepAlive) written.addListener { ctx.close() }
  }

  private companion object {
    /**
     * With ignoreUnknownKeys, a request carrying fields its class lacks still decodes.
     */
    val json = Json { ignoreUnknownKeys = true }
  }
}
