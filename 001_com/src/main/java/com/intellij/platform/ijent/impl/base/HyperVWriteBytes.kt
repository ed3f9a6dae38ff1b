package com.intellij.platform.ijent.impl.base

import com.intellij.platform.ijent.impl.base.hyperv.HyperVSocket

import java.nio.ByteBuffer

/**
 * Writes [src] to the Hyper-V socket.
 */
internal class HyperVWriteBytes(
  private val specialSocket: HyperVSocket,
  private val src: ByteBuffer,
) {
  /// Returns the number of bytes written.
  suspend operator fun invoke(): Int = specialSocket.write(src)
}
