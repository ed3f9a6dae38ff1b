/*
 * Matches outgoing special requests with their replies by a numeric token, across any number of
 * send and receive channels. sendSpecial takes a free writer from a shared pool, gives the request
 * the next token, writes it on the IJent thread pool and then puts the writer back. Each reader
 * added through addReader runs in its own coroutine and reads frames made of a token, a payload
 * length and the payload. Replies and receiveSpecial callers meet in a concurrent map keyed by
 * token: whichever arrives first stores an entry, and the second removes it and completes the
 * exchange. Until addWriter has been called, sendSpecial returns null.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.ijent.IjentLogger
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.coroutineNameAppended
import com.intellij.platform.ijent.spi.IjentThreadPool
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.resume
import kotlin.time.TimeSource
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/** Manages all writers for special operations
 *
 */
internal class MultiTransportIjentSpecialRequestProcessor(private val scope: IjentScope) : IjentSpecialRequestProcessor {
  /**
   * Pool of idle writers. Its capacity is unlimited, so trySend never fails for lack of room when
   * a writer is returned.
   */
  private val writers = Channel<EelSendChannel>(Int.MAX_VALUE)

  /**
   * For each token, holds either a payload that arrived before its receiver or a receiver that
   * suspended before its payload arrived.
   */
  private val remoteRequestMap = ConcurrentHashMap<Long, RequestResult>()

  /**
   * Tokens start at 1 because incrementAndGet runs before the value is used.
   */
  private val tokenCounter = AtomicLong()

  private val hasWriters = AtomicBoolean(false)

  init {
    // Closing the pool when the scope's job completes makes pending writers.receive calls fail
    // rather than wait forever.
    scope.s.coroutineContext.job.invokeOnCompletion {
      writers.close()
    }
  }

  fun addReader(reader: EelReceiveChannel) {
    scope.s.launch(scope.s.coroutineNameAppended("Special channel reader for $reader")) {
      handleReader(reader)
    }
  }

  fun addWriter(writer: EelSendChannel) {
    hasWriters.set(true)
    writers.trySend(writer)
  }

  private suspend fun handleReader(reader: EelReceiveChannel) {
    // Header layout is the token, then the payload length, each a long, 16 bytes in all.
    val headerBuffer = ByteBuffer.allocateDirect(Long.SIZE_BYTES * 2)

    while (true) {

      headerBuffer.clear()
      // A single receive may fill the buffer only partly, so this loops until the buffer is full
      // or EOF is reached.
      while (true) {
        when (val readResult = reader.receive(headerBuffer)) {
          ReadResult.EOF -> {
            IjentLogger.CONN_MGR_LOG.info("Special channel reader reached EOF")
            return
          }
          ReadResult.NOT_EOF -> {
            if (!headerBuffer.hasRemaining()) break
          }
        }
      }
      headerBuffer.flip()

      val token = headerBuffer.long
      val toRead = headerBuffer.long

      // A length outside 0..Int.MAX_VALUE cannot size a ByteBuffer, so this reader stops for good.
      if (toRead < 0 || toRead > Int.MAX_VALUE) {
        IjentLogger.CONN_MGR_LOG.error("Protocol error in IJent: invalid payload size $toRead for token $token on special channel")
        return
      }

      val payloadBuf = ByteBuffer.allocateDirect(toRead.toInt())
      // Times only the payload transfer that follows the header, for the trace log.
      val mark = TimeSource.Monotonic.markNow()
      while (true) {
        when (val readResult = reader.receive(payloadBuf)) {
          ReadResult.EOF -> {
            IjentLogger.CONN_MGR_LOG.info("Special channel reader reached EOF while reading payload for token $token")
            return
          }
          ReadResult.NOT_EOF -> {
            if (!payloadBuf.hasRemaining()) break
          }
        }
      }
      val time = mark.elapsedNow()
      payloadBuf.flip()

      IjentLogger.CONN_MGR_LOG.trace {
        "Special channel: received data for $token, time of transfering since the delivering of the header: $time. Data: ${payloadBuf.prettyBytes()}"
      }
      // getOrPut on ConcurrentHashMap is atomic. It either stores this payload for a later
      // receiveSpecial or returns the receiver that is already waiting. Comparing buffer identity
      // shows which of the two happened.
      val waitingCont = remoteRequestMap.getOrPut(token) { RequestResult.ReadyData(payloadBuf) }
      when (waitingCont) {
        is RequestResult.ReadyData -> {
          if (waitingCont.buf === payloadBuf) {
            IjentLogger.CONN_MGR_LOG.trace("Successfully stored data for $token")
          }
          else {
            IjentLogger.CONN_MGR_LOG.error("Alien buffer in the map: $waitingCont; this: $payloadBuf")
          }
        }
        is RequestResult.WaitingForData -> {
          IjentLogger.CONN_MGR_LOG.trace("Resuming continuation for $token")
          // The entry is removed before resuming, so the token's slot is free once the exchange
          // completes.
          remoteRequestMap.remove(token)
          waitingCont.cont.resume(payloadBuf)
        }
      }

    }
  }

  override suspend fun sendSpecial(buf: ByteBuffer): Long? {
    if (!hasWriters.get()) return null

    // Suspends until a writer is free, so concurrent senders never interleave bytes on one
    // channel.
    val writer = writers.receive() // Receive an instance atomically, so that the instance belongs to only one sendSpecial call

    try {
      val token = tokenCounter.incrementAndGet()
      val remaining = buf.remaining()
      IjentLogger.CONN_MGR_LOG.trace { "Sending data over special channel $writer with token $token: ${buf.prettyBytes()}" }
      // The write runs on the IJent thread pool, outside the caller's scope. If the caller is
      // cancelled while awaiting, the write is cancelled too.
      val future = GlobalScope.async(
        IjentThreadPool.coroutineContext,
        block = { sendSpecialRequest(writer, token, remaining, buf) },
      )
      try {
        future.await()
      }
      catch (err: CancellationException) {
        future.cancel()
        throw err
      }
      writers.trySend(writer)
      return token
    }
    catch (e: Throwable) {
      // The writer returns to the pool on failure as well, so the pool does not shrink.
      writers.trySend(writer)
      throw e
    }
  }

  private sealed interface RequestResult {
    data class WaitingForData(val cont: CancellableContinuation<ByteBuffer>) : RequestResult
    data class ReadyData(val buf: ByteBuffer) : RequestResult
  }

  override suspend fun receiveSpecial(token: Long, buffer: ByteBuffer) {
    val data = suspendCancellableCoroutine<ByteBuffer> { cont ->
      val res = remoteRequestMap.getOrPut(token) { RequestResult.WaitingForData(cont) }
      when (res) {
        is RequestResult.ReadyData -> {
          IjentLogger.CONN_MGR_LOG.trace("Resuming waiter with already arrived data for token $token")
          // Immediately remove data from the map, becuase the key is no longer needed.
          remoteRequestMap.remove(token)
          cont.resume(res.buf)
        }
        is RequestResult.WaitingForData -> {
          if (res.cont === cont) {
            IjentLogger.CONN_MGR_LOG.trace("Suspension for $token until data arrives")
          }
          else {
            IjentLogger.CONN_MGR_LOG.error("Alien continuation in the waiting map: ${res.cont}; this: $cont. Cancelling the current continuation")
            cont.cancel()
          }
        }
      }
    }
    val toWrite = data.remaining()
    if (buffer.remaining() < toWrite) {
      IjentLogger.CONN_MGR_LOG.error("Protocol error in IJent: trying to transfer $toWrite bytes to a buffer of capacity ${buffer.remaining()}")
    }
    buffer.put(data)
  }
}

/**
 * Reads with absolute get, so the buffer's position is unchanged. For example, bytes 1 and 255
 * become "01 ff".
 */
private fun ByteBuffer.prettyBytes(): String = (position()..<limit()).joinToString(" ") { "%02x".format(get(it)) }
