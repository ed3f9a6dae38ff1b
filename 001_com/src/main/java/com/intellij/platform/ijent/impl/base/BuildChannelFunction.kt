package com.intellij.platform.ijent.impl.base

import io.grpc.ManagedChannel

import java.util.concurrent.atomic.AtomicReference

/**
 * Function reference to [buildChannel] bound to the channel builder and the live channel holder.
 */
internal class BuildChannelFunction(
  private val channelBuilder: ChannelBuilderResult,
  private val liveChannel: AtomicReference<ManagedChannel>,
) : () -> ManagedChannel {
  /**
   * Nothing is cached: each call runs buildChannel again with the same builder and liveChannel
   * holder.
   */
  override operator fun invoke(): ManagedChannel = buildChannel(channelBuilder, liveChannel)
}
