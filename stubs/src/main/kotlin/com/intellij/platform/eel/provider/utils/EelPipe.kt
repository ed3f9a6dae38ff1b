// Stand-in for the IDE host's environment API (eel): an in-memory pipe of bytes between a send and a receive channel.
package com.intellij.platform.eel.provider.utils

import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import java.io.IOException
import java.nio.ByteBuffer

/** What is sent to [sink] is received from [source]; closing the sink with an error makes the source throw it. */
class EelPipe(val name: String = "pipe", val prefersDirectBuffers: Boolean = false, capacity: Int = 16) {
  private val chunks = Channel<ByteBuffer>(capacity)
  private var pending: ByteBuffer? = null

  val sink: EelSendChannel = object : EelSendChannel {
    override val isClosed: Boolean get() = chunks.isClosedForSend

    override suspend fun send(src: ByteBuffer) {
      val copy = ByteBuffer.allocate(src.remaining()).put(src).flip()
      try {
        chunks.send(copy)
      }
      catch (e: Exception) {
        throw IOException("The pipe $name is closed", e)
      }
    }

    override suspend fun close(err: Throwable?) {
      closeSink(err)
    }
  }

  internal fun closeSink(err: Throwable?) {
    chunks.close(err)
  }

  val source: EelReceiveChannel = object : EelReceiveChannel {
    override suspend fun receive(dst: ByteBuffer): ReadResult {
      val chunk = pending?.takeIf { it.hasRemaining() } ?: try {
        chunks.receive()
      }
      catch (_: ClosedReceiveChannelException) {
        return ReadResult.EOF
      }
      val n = minOf(chunk.remaining(), dst.remaining())
      dst.put(dst.position(), chunk, chunk.position(), n).position(dst.position() + n)
      chunk.position(chunk.position() + n)
      pending = chunk
      return ReadResult.NOT_EOF
    }

    override suspend fun closeForReceive() {
      chunks.cancel()
    }
  }
}

/** The bytes of [channel] as buffers, until its end. */
fun CoroutineScope.consumeReceiveChannelAsKotlin(channel: EelReceiveChannel): ReceiveChannel<ByteBuffer> = produce {
  while (true) {
    val buffer = ByteBuffer.allocate(65536)
    if (channel.receive(buffer) == ReadResult.EOF) break
    send(buffer.flip())
  }
}

@JvmName("consumeReceiveChannelAsKotlinIn")
fun consumeReceiveChannelAsKotlin(scope: CoroutineScope, channel: EelReceiveChannel): ReceiveChannel<ByteBuffer> =
  scope.consumeReceiveChannelAsKotlin(channel)
