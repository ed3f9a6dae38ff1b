// Stand-in for the IDE host's environment API (eel): blocking Java streams as eel channels.
package com.intellij.platform.eel.provider.utils

import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.channels.sendWholeBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.channels.ReadableByteChannel
import java.nio.channels.WritableByteChannel

/** Reads of this channel read the stream; closing it closes the stream. */
fun InputStream.consumeAsEelChannel(): EelReceiveChannel {
  val stream = this
  return object : EelReceiveChannel {
    override suspend fun receive(dst: ByteBuffer): ReadResult = withContext(Dispatchers.IO) {
      val bytes = ByteArray(dst.remaining())
      val read = stream.read(bytes)
      if (read < 0) ReadResult.EOF else ReadResult.NOT_EOF.also { dst.put(bytes, 0, read) }
    }

    override suspend fun closeForReceive() = withContext(Dispatchers.IO) { stream.close() }
  }
}

/** Sends to this channel write and flush the stream; closing it closes the stream. */
fun OutputStream.asEelChannel(): EelSendChannel {
  val stream = this
  return object : EelSendChannel {
    @Volatile
    override var isClosed: Boolean = false

    override suspend fun send(src: ByteBuffer) = withContext(Dispatchers.IO) {
      val bytes = ByteArray(src.remaining())
      src.get(bytes)
      stream.write(bytes)
      stream.flush()
    }

    override suspend fun close(err: Throwable?) = withContext(Dispatchers.IO) {
      isClosed = true
      stream.close()
    }
  }
}

/** Reads of this channel read the byte channel; closing it closes the byte channel. */
fun ReadableByteChannel.consumeAsEelChannel(): EelReceiveChannel {
  val channel = this
  return object : EelReceiveChannel {
    override suspend fun receive(dst: ByteBuffer): ReadResult = withContext(Dispatchers.IO) { ReadResult.fromNumberOfReadBytes(channel.read(dst)) }

    override suspend fun closeForReceive() = withContext(Dispatchers.IO) { channel.close() }
  }
}

/** Sends to this channel write to the byte channel; closing it closes the byte channel. */
fun WritableByteChannel.asEelChannel(): EelSendChannel {
  val channel = this
  return object : EelSendChannel {
    override val isClosed: Boolean get() = !channel.isOpen

    override suspend fun send(src: ByteBuffer) {
      withContext(Dispatchers.IO) { channel.write(src) }
    }

    override suspend fun close(err: Throwable?) = withContext(Dispatchers.IO) { channel.close() }
  }
}

/** Reads wait for the channel in the caller's thread; closing the stream closes the channel. */
fun EelReceiveChannel.consumeAsInputStream(): InputStream {
  val channel = this
  return object : InputStream() {
    override fun read(): Int = ByteArray(1).let { if (read(it, 0, 1) < 0) -1 else it[0].toInt() and 0xff }

    override fun read(b: ByteArray, off: Int, len: Int): Int = if (len == 0) 0 else runBlocking {
      val buffer = ByteBuffer.wrap(b, off, len)
      while (buffer.position() == off) {
        if (channel.receive(buffer) == ReadResult.EOF) return@runBlocking -1
      }
      buffer.position() - off
    }

    override fun close() = runBlocking { channel.closeForReceive() }
  }
}

/** Writes go to the channel whole, in the caller's thread. */
fun EelSendChannel.asOutputStream(): OutputStream {
  val channel = this
  return object : OutputStream() {
    override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)

    override fun write(b: ByteArray, off: Int, len: Int) = runBlocking { channel.sendWholeBuffer(ByteBuffer.wrap(b, off, len)) }

    override fun close() = runBlocking { channel.close(null) }
  }
}
