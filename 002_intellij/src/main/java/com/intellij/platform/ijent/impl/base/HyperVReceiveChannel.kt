/*
 * Reads from a HyperVSocket through the receive-channel interface. Each receive runs the blocking
 * socket read as detached work in the posix coroutine scope, and the coroutine name includes the
 * socket. The byte count that comes back is turned into an end-of-stream flag.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.channels.EelDelicateApi
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.ijent.coroutineNameAppended
import com.intellij.platform.ijent.impl.base.hyperv.HyperVSocket
import com.intellij.util.io.computeDetached
import java.nio.ByteBuffer

internal class HyperVReceiveChannel(
    private val posix: GrpcIjentApiPosix,
    private val socket: HyperVSocket,
) : EelReceiveChannel {
  /**
   * Asks callers to pass direct ByteBuffers, which the socket read fills in place.
   */
  override val prefersDirectBuffers: Boolean = true

  override suspend fun receive(dst: ByteBuffer): ReadResult {
    // Runs the blocking read outside the calling coroutine, so the read does not block the
    // caller's thread.
    val bytesRead = computeDetached(posix.coroutineScope.s.coroutineNameAppended("Reading from special channel $socket")) {
      socket.read(dst)
    }
    // A count of zero or more counts as not the end; only a negative count is reported as EOF.
    return if (bytesRead >= 0) ReadResult.NOT_EOF else ReadResult.EOF
  }

  override suspend fun closeForReceive() {
    TODO("not implemented")
  }

  @EelDelicateApi
  override fun available(): Int {
    return 0
  }
}
