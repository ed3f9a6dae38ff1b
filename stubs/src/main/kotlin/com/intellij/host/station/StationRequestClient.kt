// Stand-in for the launcher app's requests to an IDE: a POST of a JSON request to an endpoint of the IDE's station socket.
package com.intellij.host.station

import io.netty.bootstrap.Bootstrap
import io.netty.buffer.Unpooled
import io.netty.channel.Channel
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.MultiThreadIoEventLoopGroup
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.nio.NioIoHandler
import io.netty.channel.socket.nio.NioDomainSocketChannel
import io.netty.handler.codec.http.DefaultFullHttpRequest
import io.netty.handler.codec.http.FullHttpResponse
import io.netty.handler.codec.http.HttpClientCodec
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpMethod
import io.netty.handler.codec.http.HttpObjectAggregator
import io.netty.handler.codec.http.HttpUtil
import io.netty.handler.codec.http.HttpVersion
import java.net.UnixDomainSocketAddress
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

object StationRequestClient {
  /** Sends [body] to [endpoint] of the IDE's station socket [socket]; returns the HTTP status and the response body. */
  fun post(socket: Path, endpoint: String, body: String): Pair<Int, String> {
    val group = MultiThreadIoEventLoopGroup(1, NioIoHandler.newFactory())
    try {
      val response = CompletableFuture<Pair<Int, String>>()
      val channel = Bootstrap().group(group).channel(NioDomainSocketChannel::class.java)
        .handler(object : ChannelInitializer<Channel>() {
          override fun initChannel(ch: Channel) {
            ch.pipeline().addLast(HttpClientCodec(), HttpObjectAggregator(1 shl 20), object : SimpleChannelInboundHandler<FullHttpResponse>() {
              override fun channelRead0(ctx: ChannelHandlerContext, msg: FullHttpResponse) {
                response.complete(msg.status().code() to msg.content().toString(Charsets.UTF_8))
              }
            })
          }
        })
        .connect(UnixDomainSocketAddress.of(socket)).sync().channel()
      val request = DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST, endpoint, Unpooled.copiedBuffer(body, Charsets.UTF_8))
      request.headers().set(HttpHeaderNames.HOST, "localhost")
      HttpUtil.setContentLength(request, request.content().readableBytes().toLong())
      channel.writeAndFlush(request).sync()
      return response.get(10, TimeUnit.SECONDS).also { channel.close().sync() }
    }
    finally {
      group.shutdownGracefully(0, 1, TimeUnit.SECONDS)
    }
  }
}
