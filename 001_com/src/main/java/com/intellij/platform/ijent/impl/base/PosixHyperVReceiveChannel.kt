/*
 * Exposes a HyperVSocket as an EelReceiveChannel for a Posix session. Each receive runs the socket
 * read through computeDetached in the session's scope, with the coroutine named after the socket,
 * and turns the returned byte count into a ReadResult. The channel tells callers it prefers direct
 * buffers.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.channels.EelDelicateApi
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.ijent.coroutineNameAppended
import com.intellij.platform.ijent.impl.base.hyperv.HyperVSocket
import com.intellij.util.io.computeDetached

import java.nio.ByteBuffer

@Suppress("ClassName")
private class PosixHyperVReceiveChannel(private val posix: IjentSessionImpl.Posix,
                                                                  private val socket: HyperVSocket) : EelReceiveChannel {

  override suspend fun receive(dst: ByteBuffer): ReadResult {
    // Appending the socket's string form to the coroutine name lets this read be told apart from
    // other detached work in the same scope.
    val bytesRead = computeDetached(posix.scope.s.coroutineNameAppended("Reading from special channel $socket")) {
      socket.read(dst)
    }
    // A count of zero or more maps to NOT_EOF; only a negative count is reported
    // as EOF.
    return if (bytesRead >= 0) ReadResult.NOT_EOF else ReadResult.EOF
  }

  override suspend fun closeForReceive() {
    TODO("not implemented")
  }

  /**
   * Returns true, so callers may pass direct ByteBuffers to receive.
   */
  override val prefersDirectBuffers: Boolean get() = true

  @EelDelicateApi
  override fun available(): Int {
    return 0
  }
}
