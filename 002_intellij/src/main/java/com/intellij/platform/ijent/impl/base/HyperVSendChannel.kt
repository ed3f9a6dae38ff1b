/*
 * Writes to a HyperVSocket through the send-channel interface. Each send runs the blocking socket
 * write as detached work in the posix coroutine scope, and the coroutine name includes the socket.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.channels.EelSendApi
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.ijent.coroutineNameAppended
import com.intellij.platform.ijent.impl.base.hyperv.HyperVSocket
import com.intellij.util.io.computeDetached
import java.nio.ByteBuffer

internal class HyperVSendChannel(
    private val posix: GrpcIjentApiPosix,
    private val socket: HyperVSocket,
) : EelSendChannel {
  /**
   * Like the receive side, asks for direct ByteBuffers to hand to the socket.
   */
  override val prefersDirectBuffers: Boolean = true

  override var isClosed: Boolean = false
    private set

  @EelSendApi
  override suspend fun send(src: ByteBuffer) {
    // Suspends the caller until the detached socket write returns.
    computeDetached(posix.coroutineScope.s.coroutineNameAppended("Sending to special channel $socket")) {
      socket.write(src)
    }
  }

  override suspend fun close(err: Throwable?) {
    TODO("Not implemented")
  }
}
