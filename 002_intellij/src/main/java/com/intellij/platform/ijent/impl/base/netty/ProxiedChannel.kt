package com.intellij.platform.ijent.impl.base.netty

import io.grpc.HttpConnectProxiedSocketAddress
import io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * Routes the channel through [proxy]: an HTTP proxy is asked to CONNECT to the agent's address. No proxy, or a direct one,
 * leaves the builder as it is.
 */
fun NettyChannelBuilder.withProxiedChannel(proxy: Proxy?): NettyChannelBuilder {
  if (proxy == null || proxy.type() == Proxy.Type.DIRECT) return this
  require(proxy.type() == Proxy.Type.HTTP) { "Only HTTP proxies can carry the connection to IJent: $proxy" }
  return proxyDetector { target ->
    HttpConnectProxiedSocketAddress.newBuilder()
      .setTargetAddress(target as InetSocketAddress)
      .setProxyAddress(proxy.address())
      .build()
  }
}
