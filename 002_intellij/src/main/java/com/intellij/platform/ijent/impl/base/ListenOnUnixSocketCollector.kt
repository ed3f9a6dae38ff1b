/*
 * Consumes the server's ListenOnUnixSocketOut messages and pushes the received bytes into the
 * from-socket pipe. A STARTED_LISTENING_ON message supplies the listening path and completes
 * fixedPathDeferred. Data chunks and EOF are handled only after that path is known; if either
 * arrives earlier, it is logged as an error and ends collection with a CancellationException.
 * Heartbeats are ignored.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.channels.sendWholeBuffer
import com.intellij.platform.eel.provider.utils.EelPipe
import com.intellij.platform.ijent.IjentLogger
import com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketOut
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.FlowCollector
import java.io.IOException
import java.util.concurrent.CancellationException

internal class ListenOnUnixSocketCollector(
  private val fixedPathDeferred: CompletableDeferred<String>,
  private val channelFromSocket: EelPipe,
  private val label: String,
) : FlowCollector<ListenOnUnixSocketOut> {
  override suspend fun emit(msg: ListenOnUnixSocketOut) {
    // A null msgCase is mapped onto MSG_NOT_SET, so both cases reach the same branch.
    when (msg.msgCase ?: ListenOnUnixSocketOut.MsgCase.MSG_NOT_SET) {
      ListenOnUnixSocketOut.MsgCase.STARTED_LISTENING_ON -> {
        IjentLogger.TUNNELS_LOG.debug { "Starting listening on unix socket $label" }
        // complete keeps the first value, so a repeated STARTED_LISTENING_ON returns false and
        // leaves the original path in place.
        fixedPathDeferred.complete(msg.startedListeningOn)
      }
      ListenOnUnixSocketOut.MsgCase.FAILED_TO_START_LISTENING -> TODO()
      ListenOnUnixSocketOut.MsgCase.DATA_CHUNK -> {
        if (fixedPathDeferred.isCompleted) {
          // await returns at once here because isCompleted was checked just above.
          val fixedPath = fixedPathDeferred.await()
          val data = msg.dataChunk.asReadOnlyByteBuffer()
          IjentLogger.TUNNELS_LOG.trace { "Received data chunk with size ${data.remaining()} from unix socket $fixedPath: ${data.escape()}" }
          try {
            channelFromSocket.sink.sendWholeBuffer(data)
          }
          catch (error: IOException) {
            IjentLogger.TUNNELS_LOG.warn("Error sending data from client", error)
          }
        }
        else {
          val errorMsg = "Received data chunk before receiving the unix socket path"
          IjentLogger.TUNNELS_LOG.error(errorMsg)
          throw CancellationException(errorMsg)
        }
      }
      ListenOnUnixSocketOut.MsgCase.EOF -> {
        if (fixedPathDeferred.isCompleted) {
          val fixedPath = fixedPathDeferred.await()
          IjentLogger.TUNNELS_LOG.trace { "Received eof from unix socket $fixedPath" }
          // Closes with no error cause, unlike CloseFromSocket, which passes a throwable.
          channelFromSocket.sink.close(null)
        }
        else {
          val errorMsg = "Received data chunk before receiving the unix socket path"
          IjentLogger.TUNNELS_LOG.error(errorMsg)
          throw CancellationException(errorMsg)
        }
      }
      ListenOnUnixSocketOut.MsgCase.HEARTBEAT -> Unit
      ListenOnUnixSocketOut.MsgCase.MSG_NOT_SET -> TODO()
    }
  }
}
