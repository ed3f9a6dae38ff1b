/*
 * Closes the sink of the from-socket pipe, passing the stored notCancellation throwable as the
 * close cause.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.provider.utils.EelPipe

internal class CloseFromSocket(
  private val channelFromSocket: EelPipe,
  private val notCancellation: Throwable,
) {
  suspend fun closeSink() {
    channelFromSocket.sink.close(notCancellation)
  }
}
