/*
 * Carries "special" requests and their responses over one byte stream, matching each response to
 * its request by an 8-byte token. sendSpecial frames the payload and returns the token. A
 * coroutine started at construction keeps reading frames of the same shape and files each payload
 * under its token. receiveSpecial meets that payload in the shared map, whether the payload
 * arrived before or after the caller started waiting.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.ijent.IjentLogger
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.spi.IjentThreadPool
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.time.measureTime

internal class LegacyIjentSpecialRequestProcessor(
  scope: IjentScope,
  private val reader: (buffer: ByteBuffer) -> Unit,
  private val writer: (buffer: ByteBuffer) -> Unit,
) : IjentSpecialRequestProcessor {
  /**
   * Shared between the reading coroutine and the callers of [receiveSpecial]:
   * per token it holds either data that arrived before its waiter, or a waiter for data that has not arrived yet.
   */
  private val remoteRequestMap: ConcurrentHashMap<Long, RequestResult> = ConcurrentHashMap()

  private sealed interface RequestResult {
    data class WaitingForData(val cont: CancellableContinuation<ByteBuffer>) : RequestResult
    data class ReadyData(val buf: ByteBuffer) : RequestResult
  }

  init {
    // Read all the responses eagerly. Responses are marked with tokens.
    scope.s.launch(context = IjentThreadPool.coroutineContext) {
      val tokenBuffer = ByteBuffer.allocateDirect(Long.SIZE_BYTES)
      val toReadBuffer = ByteBuffer.allocateDirect(Long.SIZE_BYTES)
      while (true) {
        // 1. Read the token to know who was the request from, to track this response
        // 2. Read the amount of data that follows.
        tokenBuffer.clear()
        toReadBuffer.clear()

        reader(tokenBuffer)
        tokenBuffer.flip()
        val token = tokenBuffer.long

        reader(toReadBuffer)
        toReadBuffer.flip()
        val toRead = toReadBuffer.long

        // The length must fit an Int for allocateDirect. A negative or larger value throws
        // IllegalStateException, which ends the reading loop.
        check(toRead in 0..Int.MAX_VALUE.toLong()) {
          "Protocol error in IJent: invalid payload length $toRead for token $token"
        }

        val payloadBuf = ByteBuffer.allocateDirect(toRead.toInt())
        val time = measureTime {
          reader(payloadBuf)
        }

        IjentLogger.CONN_MGR_LOG.trace("Received payload of $toRead bytes for token $token; time: $time")

        payloadBuf.flip()

        // For a ConcurrentMap, getOrPut finishes with putIfAbsent. So only one of this loop and
        // receiveSpecial installs the entry for a token, and the other one sees it.
        val result = remoteRequestMap.getOrPut(token) {
          RequestResult.ReadyData(payloadBuf)
        }

        when (result) {
          is RequestResult.ReadyData -> {
            // A different buffer means unclaimed data was already stored for this token. The new
            // payload is then only logged and not stored.
            if (result.buf === payloadBuf) {
              IjentLogger.CONN_MGR_LOG.trace("Successfully stored data for $token")
            }
            else {
              IjentLogger.CONN_MGR_LOG.error("Alien buffer in the map: $result; this: $payloadBuf")
            }
          }
          is RequestResult.WaitingForData -> {
            IjentLogger.CONN_MGR_LOG.trace("Resuming continuation for $token")
            // The entry is removed on delivery, so the map holds only tokens that are still
            // pending.
            remoteRequestMap.remove(token)
            result.cont.resume(payloadBuf)
          }
        }
      }
    }
  }

  override suspend fun sendSpecial(buf: ByteBuffer): Long {
    val token = legacyTokenCounter.incrementAndGet()
    val remaining = buf.remaining()
    IjentLogger.CONN_MGR_LOG.trace("Running special operation of $remaining bytes; token: $token")

    // A 5-byte payload gives a frame of 8 + 8 + 5 = 21 bytes. clear() rewinds the position to 0
    // with the limit at capacity, so the writer gets the whole frame.
    ByteBuffer
      .allocateDirect(Long.SIZE_BYTES * 2 + remaining)
      .putLong(token) // write token
      .putLong(remaining.toLong()) // write the length of the payload
      .put(buf) // write the payload
      .clear()
      .also(writer)

    return token
  }

  override suspend fun receiveSpecial(token: Long, buffer: ByteBuffer) {
    // Suspend waiting for result
    val data = suspendCancellableCoroutine<ByteBuffer> { cont ->
      val res = remoteRequestMap.getOrPut(token) {
        RequestResult.WaitingForData(cont)
      }

      when (res) {
        is RequestResult.ReadyData -> {
          IjentLogger.CONN_MGR_LOG.trace("Resuming waiter with already arrived data for token $token")
          remoteRequestMap.remove(token)
          cont.resume(res.buf)
        }
        is RequestResult.WaitingForData -> {
          // Only the first waiter for a token keeps the slot. A second waiter is cancelled, so its
          // receiveSpecial call ends with CancellationException.
          if (res.cont === cont)
            IjentLogger.CONN_MGR_LOG.trace("Suspension for $token until data arrives")
          else {
            IjentLogger.CONN_MGR_LOG.error("Alien continuation in the waiting map: ${res.cont}; this: $cont. Cancelling the current continuation")
            cont.cancel()
          }
        }
      }
    }
    // The payload was flipped before delivery, so remaining() is its full length. It is copied in
    // at the caller's current position.
    val toWrite = data.remaining()
    if (buffer.remaining() < toWrite) {
      IjentLogger.CONN_MGR_LOG.error("Protocol error in IJent: trying to transfer $toWrite bytes to a buffer of capacity ${buffer.remaining()}")
    }

    // Write the data into the user's buffer
    buffer.put(data)
  }
}
