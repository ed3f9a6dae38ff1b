/*
 * Closes the sink of the to-socket pipe, passing the stored notCancellation throwable as the close
 * cause.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.provider.utils.EelPipe

internal class CloseToSocket(
  private val channelToSocket: EelPipe,
  private val notCancellation: Throwable,
) {
  suspend fun closeSink() {
    channelToSocket.sink.close(notCancellation)
  }
}
