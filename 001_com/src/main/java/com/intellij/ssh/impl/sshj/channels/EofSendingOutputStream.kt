/*
 * Wraps an SSH channel's output stream so that closing it flushes pending bytes, sends an
 * end-of-file packet for the channel, and then closes the wrapped stream. Writes pass straight
 * through to the wrapped stream. For an AbstractChannel, the EOF is sent through its private
 * whileOpen method, reached by reflection. For any other channel, a warning is logged and the EOF
 * is sent directly if the channel is open. The eofSent flag keeps repeated close calls from
 * sending a second EOF.
 */
package com.intellij.ssh.impl.sshj.channels

import com.intellij.ssh.impl.sshj.SSHJ_LOG
import com.intellij.ssh.impl.sshj.writeEofPacket
import net.schmizz.sshj.connection.ConnectionException
import net.schmizz.sshj.connection.channel.AbstractChannel
import net.schmizz.sshj.connection.channel.Channel
import net.schmizz.sshj.transport.Transport
import org.jetbrains.annotations.VisibleForTesting
import java.io.FilterOutputStream
import java.io.OutputStream
import java.lang.reflect.Method

@VisibleForTesting
internal class EofSendingOutputStream(private val sshjTransport: Transport,
                                      private val channel: Channel,
                                      stream: OutputStream) : FilterOutputStream(stream) {
  private val closeMonitor = Any()
  private var eofSent = false
  private val sendEofImpl = AbstractChannel.TransportRunnable {
    if (!eofSent) {
      sshjTransport.writeEofPacket(channel)
      eofSent = true
    }
  }

  /**
   * Forwards the whole range in one call instead of FilterOutputStream's default byte-by-byte
   * loop.
   */
  override fun write(b: ByteArray?, off: Int, len: Int) {
    out.write(b, off, len)
  }

  override fun close() {
    // The lock serialises concurrent closes. A ConnectionException from flush, EOF or close is
    // swallowed, so if sending the EOF fails, super.close is not reached.
    synchronized(closeMonitor) {
      try {
        super.flush()
        sendEof()
        super.close()
      }
      catch (_: ConnectionException) {
      }
    }
  }

  private fun sendEof() {
    if (channel !is AbstractChannel) {
      SSHJ_LOG.warn("${channel} is not an instance of ${AbstractChannel::class.java.name}. It can lead to a race condition and cause a sudden SSH disconnection in a second after this message.")
      if (channel.isOpen) {
        sendEofImpl.run()
      }
    }
    else {
      // Sending through AbstractChannel.whileOpen avoids racing with the channel being closed
      whileOpenMethod(channel, sendEofImpl)
    }
  }

  companion object {
    @get:VisibleForTesting
    val whileOpenMethod: Method by lazy {
      AbstractChannel::class.java.getDeclaredMethod("whileOpen", AbstractChannel.TransportRunnable::class.java).apply { isAccessible = true }
    }
  }
}
