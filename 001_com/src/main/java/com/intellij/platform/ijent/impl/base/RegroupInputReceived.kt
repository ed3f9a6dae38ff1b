package com.intellij.platform.ijent.impl.base

import java.nio.ByteBuffer

import kotlinx.coroutines.channels.ChannelResult

@Suppress("ClassName")
internal class RegroupInputReceived : suspend (ChannelResult<ByteBuffer>) -> Pair<ChannelResult<ByteBuffer>?, Boolean> {

  /**
   * Pairs each channel result with false; RegroupChunkSent yields null paired with true instead.
   */
  override suspend fun invoke(value: ChannelResult<ByteBuffer>): Pair<ChannelResult<ByteBuffer>?, Boolean> {
    return value to false
  }
}
