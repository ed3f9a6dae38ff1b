/*
 * Sends go to the socket through an Eel wrapper of its writable side. Closing is idempotent and
 * runs the blocking shutdown on the IO dispatcher, and the read half stays usable afterwards.
 */
package com.intellij.platform.ijent.ssh.daemon

import com.intellij.platform.eel.channels.EelSendApi
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.channels.EelSendChannelException
import com.intellij.platform.eel.channels.sendWholeBuffer
import com.intellij.platform.eel.provider.utils.asEelChannel
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel
import java.nio.channels.WritableByteChannel
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * [EelSendChannel] over a [SocketChannel]. Closing it shuts down only the write half of
 * the socket; if that fails, the whole socket is closed.
 */
internal class HalfClosingSocketSendChannel(private val channel: SocketChannel) : EelSendChannel {
  private val delegate = (channel as WritableByteChannel).asEelChannel()
  private val closed = AtomicBoolean(false)

  @EelSendApi
  @Throws(EelSendChannelException::class)
  override suspend fun send(src: ByteBuffer): Unit = delegate.sendWholeBuffer(src)

  override suspend fun close(err: Throwable?) {
    // `compareAndSet` lets only the first call do the work; any later or concurrent call returns
    // at once. `err` is ignored.
    if (!closed.compareAndSet(false, true)) return
    withContext(Dispatchers.IO) {
      // `shutdownOutput` signals end of stream to the peer while reads go on; if it throws, the
      // whole socket is closed.
      runCatching { channel.shutdownOutput() }
        .onFailure {
          channel.close()
        }
    }
  }

  /**
   * This also reports true when the socket was closed by other means.
   */
  override val isClosed: Boolean
    get() = closed.get() || !channel.isOpen

  override val prefersDirectBuffers: Boolean
    get() = delegate.prefersDirectBuffers
}
