/*
 * Drains byte chunks from one channel into a shared result channel, tagging each with the
 * connection id. It ends by sending exactly one Close or Error for that connection. Instances are
 * suspend functions that take a CoroutineScope, so the caller decides which scope's cancellation
 * stops the loop.
 */
package com.intellij.platform.ijent.impl.base

import com.google.protobuf.ByteString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.onSuccess

/**
 * Forwards every chunk from [regroupedInput] to [dispatchedConnectionAcceptor] as a payload of [connectionId],
 * and reports a close or an error once the input channel is closed.
 */
internal class ConnectionWritesDispatcher(
  private val regroupedInput: ReceiveChannel<ByteString>,
  private val dispatchedConnectionAcceptor: SendChannel<ConnectionToRemoteResult>,
  private val connectionId: Int,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    while (true) {
      // Throws CancellationException once the scope is cancelled, so the loop cannot keep
      // forwarding chunks for a cancelled scope.
      scope.ensureActive()
      // receiveCatching reports a closed channel as a failed result instead of throwing.
      val receivingResult = regroupedInput.receiveCatching()
      receivingResult.onSuccess {
        dispatchedConnectionAcceptor.send(ConnectionToRemoteResult.Payload(connectionId, it))
      }

      receivingResult.onFailure {
        // A null cause means the input channel was closed normally. A non-null cause means it was
        // closed with an exception.
        if (it == null) {
          LOG.trace("Closing a remote connection to proxy server")
          dispatchedConnectionAcceptor.send(ConnectionToRemoteResult.Close(connectionId))
        }
        else {
          LOG.trace("Remote connection to proxy server will be terminated with a failure")
          dispatchedConnectionAcceptor.send(ConnectionToRemoteResult.Error(connectionId, it.message
                                                                                         ?: "Unknown error"))
        }
        // Ends the loop after the single final message, so no further receives are attempted on
        // the closed channel.
        return
      }
    }
  }
}
