/*
 * Suspending contract: sendSpecial may return a Long token, which receiveSpecial takes with a
 * buffer.
 */
package com.intellij.platform.ijent.impl.base

import java.nio.ByteBuffer

interface IjentSpecialRequestProcessor {
  suspend fun sendSpecial(buf: ByteBuffer): Long?
  suspend fun receiveSpecial(token: Long, buffer: ByteBuffer)
}
