package com.intellij.platform.ijent.impl.base

import io.grpc.ManagedChannelBuilder
import io.grpc.netty.shaded.io.netty.channel.EventLoopGroup

/**
 * Stores the channel builder together with the artifacts
 * created along with it.
 */
internal data class ChannelBuilderResult(
  val builder: ManagedChannelBuilder<*>,
  val specialRequestProcessor: IjentSpecialRequestProcessor?,
  val eventLoopGroup: EventLoopGroup?,
  val useTLS: Boolean = false,
)
