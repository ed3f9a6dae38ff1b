/*
 * Each open connects a blocking socket channel to the agent's path and wraps it in the agent-proxy
 * socket type. Reads and writes loop until the whole requested span has been moved.
 */
package com.intellij.ssh

import com.jcraft.jsch.agentproxy.USocketFactory
import java.io.EOFException
import java.net.StandardProtocolFamily
import java.net.UnixDomainSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel

/** Opens the agent's Unix domain socket with the JDK's own support. */
internal object JdkUnixDomainSocketFactory : USocketFactory {
  override fun open(path: String): USocketFactory.Socket {
    val channel = SocketChannel.open(StandardProtocolFamily.UNIX)
    channel.connect(UnixDomainSocketAddress.of(path))
    return object : USocketFactory.Socket() {
      override fun readFull(buf: ByteArray, s: Int, len: Int): Int {
        val buffer = ByteBuffer.wrap(buf, s, len)
        // A single read may return fewer bytes than asked for, so reading loops. End of stream
        // (-1) throws rather than handing back a partly filled buffer.
        while (buffer.hasRemaining()) {
          if (channel.read(buffer) < 0) throw EOFException("The agent at $path closed the connection")
        }
        // Returning len is correct because the loop only exits once all len bytes have arrived.
        return len
      }

      override fun write(buf: ByteArray, s: Int, len: Int) {
        val buffer = ByteBuffer.wrap(buf, s, len)
        // Writing loops too, since one write may send only part of the buffer.
        while (buffer.hasRemaining()) channel.write(buffer)
      }

      override fun close() = channel.close()
    }
  }
}
