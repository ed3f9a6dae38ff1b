/*
 * A suspend function that ignores the given send channel and yields a null channel result paired
 * with true, while RegroupInputReceived pairs its input with false.
 */
package com.intellij.platform.ijent.impl.base

import com.google.protobuf.ByteString

import java.nio.ByteBuffer

import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.SendChannel

@Suppress("ClassName")
internal class RegroupChunkSent : suspend (SendChannel<ByteString>) -> Pair<ChannelResult<ByteBuffer>?, Boolean> {

  override suspend fun invoke(value: SendChannel<ByteString>): Pair<ChannelResult<ByteBuffer>?, Boolean> {
    return null to true
  }
}
