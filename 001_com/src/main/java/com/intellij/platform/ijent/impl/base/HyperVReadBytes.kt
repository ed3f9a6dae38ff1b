package com.intellij.platform.ijent.impl.base

import com.intellij.platform.ijent.impl.base.hyperv.HyperVSocket

import java.nio.ByteBuffer

/**
 * Reads from the Hyper-V socket into [dst].
 */
internal class HyperVReadBytes(
  private val specialSocket: HyperVSocket,
  private val dst: ByteBuffer,
) {
  /// Returns the number of bytes read.
  suspend operator fun invoke(): Int = specialSocket.read(dst)
}
