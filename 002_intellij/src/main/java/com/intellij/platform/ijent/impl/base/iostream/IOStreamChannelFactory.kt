/*
 * Builds Netty channels that carry gRPC over a pair of byte streams, with receive, send and
 * closeStreams lambdas that either constructor fills from java.io streams or from Eel channels.
 * Connecting marks the channel active and starts a coroutine in scope that reads chunks and fires
 * them through the pipeline on the event loop. Writes copy each outbound ByteBuf and block until
 * send returns. Closing the channel, or the read loop ending, clears open and launches
 * closeStreams if the channel was still open.
 */
package com.intellij.platform.ijent.impl.base.iostream

import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.channels.sendWholeBuffer
import io.grpc.netty.shaded.io.netty.buffer.Unpooled
import io.grpc.netty.shaded.io.netty.channel.AbstractChannel
import io.grpc.netty.shaded.io.netty.channel.Channel
import io.grpc.netty.shaded.io.netty.channel.ChannelFactory
import io.grpc.netty.shaded.io.netty.channel.ChannelMetadata
import io.grpc.netty.shaded.io.netty.channel.ChannelOutboundBuffer
import io.grpc.netty.shaded.io.netty.channel.ChannelPromise
import io.grpc.netty.shaded.io.netty.channel.DefaultChannelConfig
import io.grpc.netty.shaded.io.netty.channel.EventLoop
import io.grpc.netty.shaded.io.netty.buffer.ByteBuf
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.SocketAddress
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/** The only address of a channel over a pair of streams: there is nothing to resolve or choose. */
object IOStreamSocketAddress : SocketAddress() {
  /**
   * Keeps the singleton identity when the object is deserialized, since SocketAddress is
   * Serializable.
   */
  private fun readResolve(): Any = IOStreamSocketAddress
}

/**
 * Netty channels that carry gRPC over a pair of byte streams: the stdio of a launched agent, or a proxied socket.
 * Reading runs in [scope]; writes go out on the channel's event loop. Closing the channel closes both streams.
 */
class IOStreamChannelFactory private constructor(
  private val scope: CoroutineScope,
  private val name: String,
  private val receive: suspend (ByteBuffer) -> Boolean,
  private val send: suspend (ByteBuffer) -> Unit,
  private val closeStreams: suspend () -> Unit,
) : ChannelFactory<Channel> {
  /**
   * buffer.array() needs a heap buffer, and readLoop and doWrite pass only ByteBuffer.allocate
   * buffers. A negative read count means end of stream and yields false. Each send is flushed.
   * runCatching lets the read stream close even if closing the write stream throws.
   */
  constructor(scope: CoroutineScope, name: String, readStream: InputStream, writeStream: OutputStream) : this(
    scope, name,
    { buffer -> readStream.read(buffer.array(), buffer.position(), buffer.remaining()).let { if (it >= 0) buffer.position(buffer.position() + it); it >= 0 } },
    { buffer -> writeStream.write(buffer.array(), buffer.position(), buffer.remaining()); writeStream.flush() },
    { runCatching { writeStream.close() }; runCatching { readStream.close() } },
  )

  constructor(scope: CoroutineScope, name: String, readStream: EelReceiveChannel, writeStream: EelSendChannel) : this(
    scope, name,
    { buffer -> readStream.receive(buffer) == ReadResult.NOT_EOF },
    { buffer -> writeStream.sendWholeBuffer(buffer) },
    { runCatching { writeStream.close(null) }; runCatching { readStream.closeForReceive() } },
  )

  /**
   * Every channel from this factory shares the same scope and stream lambdas.
   */
  override fun newChannel(): Channel = IOStreamChannel()

  override fun toString(): String = "IOStreamChannelFactory($name)"

  private inner class IOStreamChannel : AbstractChannel(null) {
    private val config = DefaultChannelConfig(this)

    @Volatile
    private var open = true

    @Volatile
    private var connected = false

    override fun config(): DefaultChannelConfig = config
    override fun isOpen(): Boolean = open
    /**
     * Needs both flags, so it is false before connect and after close.
     */
    override fun isActive(): Boolean = open && connected
    override fun metadata(): ChannelMetadata = METADATA
    override fun isCompatible(loop: EventLoop): Boolean = true
    override fun localAddress0(): SocketAddress = IOStreamSocketAddress
    override fun remoteAddress0(): SocketAddress = IOStreamSocketAddress
    override fun doBind(localAddress: SocketAddress) = Unit
    /**
     * With hasDisconnect false in METADATA, a disconnect ends the stream pair like a close.
     */
    override fun doDisconnect() = doClose()

    override fun doClose() {
      val wasOpen = open
      open = false
      connected = false
      // Closing blocking streams is moved to Dispatchers.IO so it never blocks the event loop.
      if (wasOpen) scope.launch(Dispatchers.IO) { closeStreams() }
    }

    // Reading starts with the connection and does not pause.
    override fun doBeginRead() = Unit

    /**
     * Each message is copied from its readerIndex into a heap buffer without consuming it: a
     * 10-byte ByteBuf gives position 10, flip makes 0..10 readable. remove() comes after send so
     * the message is dropped only once it has gone out.
     */
    override fun doWrite(outbound: ChannelOutboundBuffer) {
      while (true) {
        val message = outbound.current() as ByteBuf? ?: break
        val bytes = ByteBuffer.allocate(message.readableBytes())
        message.getBytes(message.readerIndex(), bytes)
        runBlocking { send(bytes.flip()) }
        outbound.remove()
      }
    }

    override fun newUnsafe(): AbstractUnsafe = object : AbstractUnsafe() {
      override fun connect(remoteAddress: SocketAddress, localAddress: SocketAddress?, promise: ChannelPromise) {
        // A promise that cannot be made uncancellable was already cancelled; ensureOpen fails it
        // on a closed channel. channelActive fires before readLoop, so handlers see it before any
        // read.
        if (!promise.setUncancellable() || !ensureOpen(promise)) return
        connected = true
        promise.trySuccess()
        pipeline().fireChannelActive()
        readLoop()
      }
    }

    private fun readLoop() = scope.launch(Dispatchers.IO) {
      try {
        while (open) {
          // A fresh buffer per read, because the wrapped one reaches the pipeline later on another
          // thread.
          val buffer = ByteBuffer.allocate(65536)
          if (!receive(buffer)) break
          val received = Unpooled.wrappedBuffer(buffer.flip())
          // Pipeline events are fired on the channel's event loop, not on the IO thread.
          eventLoop().execute {
            pipeline().fireChannelRead(received)
            pipeline().fireChannelReadComplete()
          }
        }
      }
      catch (e: IOException) {
        // The stream fails when its connection is closed under it on purpose (a deliberate SSH disconnect cancels the scope first).
        if (isActive && open) throw e
      }
      finally {
        // Any end of the loop, whether EOF, error or cancellation, closes the channel.
        close()
      }
    }
  }

  private companion object {
    val METADATA = ChannelMetadata(false)
  }
}
