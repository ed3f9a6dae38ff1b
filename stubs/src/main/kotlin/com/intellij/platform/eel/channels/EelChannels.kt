// Stand-in for the IDE host's environment API (eel): byte channels to and from another environment.
package com.intellij.platform.eel.channels

import com.intellij.platform.eel.ReadResult
import java.nio.ByteBuffer

interface EelReceiveChannel {
  suspend fun receive(dst: ByteBuffer): ReadResult

  suspend fun closeForReceive()
}

annotation class EelSendApi

interface EelSendChannel {
  val isClosed: Boolean

  val prefersDirectBuffers: Boolean get() = false

  suspend fun send(src: ByteBuffer)

  suspend fun close(err: Throwable?)
}

suspend fun EelSendChannel.sendWholeBuffer(src: ByteBuffer) {
  while (src.hasRemaining()) send(src)
}

@JvmName("sendWholeBufferTo")
suspend fun sendWholeBuffer(channel: EelSendChannel, src: ByteBuffer) = channel.sendWholeBuffer(src)

/** A send failed: the other side is gone or the channel is closed. */
class EelSendChannelException(message: String?, cause: Throwable?) : java.io.IOException(message, cause)

/** A receive failed: the other side broke the channel. */
class EelReceiveChannelException(message: String?, cause: Throwable?) : java.io.IOException(message, cause)
