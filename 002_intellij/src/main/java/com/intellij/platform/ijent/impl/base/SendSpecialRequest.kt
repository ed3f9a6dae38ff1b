package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.channels.sendWholeBuffer
import java.nio.ByteBuffer

/**
 * Sends a 16-byte header (token, payload length), then the payload; remaining should equal the
 * bytes buf sends.
 */
internal suspend fun sendSpecialRequest(writer: EelSendChannel, token: Long, remaining: Int, buf: ByteBuffer): Unit {
  val header =
    ByteBuffer
      .allocate(Long.SIZE_BYTES * 2)
      .putLong(token) // write token
      .putLong(remaining.toLong()) // write the length of the payload
      .flip()
  writer.sendWholeBuffer(header)
  writer.sendWholeBuffer(buf) // write the payload
}
