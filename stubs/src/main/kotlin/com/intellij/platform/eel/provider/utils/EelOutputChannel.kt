// Stand-in for the IDE host's environment API (eel): a pipe whose writer is this side and whose reader is handed out as exposedSource.
package com.intellij.platform.eel.provider.utils

import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import java.io.IOException
import java.nio.ByteBuffer
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow

class EelChannelClosedException(message: String, cause: Throwable? = null) : IOException(message, cause)

/** Unbounded: what the remote side writes is kept until it is read. */
class EelOutputChannel(override val prefersDirectBuffers: Boolean) : EelSendChannel {
  private val pipe = EelPipe("output", prefersDirectBuffers, Channel.UNLIMITED)

  override val isClosed: Boolean get() = pipe.sink.isClosed

  override suspend fun send(src: ByteBuffer) {
    try {
      pipe.sink.send(src)
    }
    catch (err: IOException) {
      throw EelChannelClosedException("The pipe is closed", err)
    }
  }

  override suspend fun close(err: Throwable?) {
    closeNow(err)
  }

  internal fun closeNow(err: Throwable?) {
    pipe.closeSink(err)
  }

  suspend fun sendEof() = close(null)

  val exposedSource: EelReceiveChannel get() = pipe.source
}

fun EelOutputChannel.ensureClosed(channelCloseErr: Throwable? = null) {
  closeNow(channelCloseErr)
}

/** Writes every chunk of [flow]; [end] tells that no more chunks are coming once the flow completes. */
suspend fun EelOutputChannel.sendUntilEnd(flow: Flow<ByteArray>, end: Deferred<*>) {
  flow.collect { send(ByteBuffer.wrap(it)) }
}

suspend fun EelSendChannel.sendWholeBuffer(src: ByteBuffer) = com.intellij.platform.eel.channels.sendWholeBuffer(this, src)

suspend fun EelSendChannel.sendWholeText(text: String) = sendWholeBuffer(ByteBuffer.wrap(text.toByteArray()))
