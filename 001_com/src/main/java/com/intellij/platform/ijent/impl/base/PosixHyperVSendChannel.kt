/*
 * Exposes a HyperVSocket as an EelSendChannel for a Posix session. Each send writes the source
 * buffer to the socket through computeDetached in the session's scope, with the coroutine named
 * after the socket.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.channels.EelSendApi
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.ijent.coroutineNameAppended
import com.intellij.platform.ijent.impl.base.hyperv.HyperVSocket
import com.intellij.util.io.computeDetached

import java.nio.ByteBuffer

@Suppress("ClassName")
private class PosixHyperVSendChannel(private val posix: IjentSessionImpl.Posix,
                                                                  private val socket: HyperVSocket) : EelSendChannel {

  override var isClosed: Boolean = false
    private set

  @EelSendApi
  override suspend fun send(src: ByteBuffer) {
    // The write's result is discarded, and send returns once computeDetached completes.
    computeDetached(posix.scope.s.coroutineNameAppended("Sending to special channel $socket")) {
      socket.write(src)
    }
  }

  override suspend fun close(err: Throwable?) {
    TODO("Not implemented")
  }

  /**
   * Returns true, the same preference the receive side reports.
   */
  override val prefersDirectBuffers: Boolean get() = true
}
