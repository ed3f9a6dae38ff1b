/*
 * Reads connection results one at a time and turns each into a ServerRequest that the flow
 * collector sends to the remote side, until receiving fails. The connection id travels with every
 * response, so the remote side can tell which connection it belongs to. Each result kind fills
 * exactly one field of the response.
 */
package com.intellij.platform.ijent.impl.base

import com.google.protobuf.Empty
import com.intellij.platform.ijent.impl.proto.ClientResponseKt
import com.intellij.platform.ijent.impl.proto.ConnectionEstablishmentResultKt
import com.intellij.platform.ijent.impl.proto.LabeledClientResponseKt
import com.intellij.platform.ijent.impl.proto.ResolvedAddressKt
import com.intellij.platform.ijent.impl.proto.ServerRequest
import com.intellij.platform.ijent.impl.proto.ServerRequestKt
import com.intellij.platform.ijent.impl.proto.TcpExchangeErrorKt
import com.intellij.platform.ijent.impl.proto.clientResponse
import com.intellij.platform.ijent.impl.proto.connectionEstablishmentResult
import com.intellij.platform.ijent.impl.proto.labeledClientResponse
import com.intellij.platform.ijent.impl.proto.resolvedAddress
import com.intellij.platform.ijent.impl.proto.serverRequest
import com.intellij.platform.ijent.impl.proto.tcpExchangeError

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.onSuccess
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards every result received from [connections] to [collector] as a client response,
 * and requests closing the remote server whenever receiving fails.
 */
internal class ConnectionResultsForwarder(
  private val connections: ReceiveChannel<ConnectionToRemoteResult>,
  private val collector: FlowCollector<ServerRequest>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    while (true) {
      // receiveCatching reports a closed channel as a failed result instead of throwing, so both
      // outcomes are handled by the two callbacks below.
      connections.receiveCatching().apply {
        onSuccess { result: ConnectionToRemoteResult ->
          collector.emit(serverRequest {
            clientResponse = labeledClientResponse {
              connectionId = result.connectionId
              response = clientResponse {
                // Each branch sets a different response field; the connection id above is set the
                // same way for every kind.
                when (result) {
                  is ConnectionToRemoteResult.ConnectionEstablished ->
                    connectionResult = connectionEstablishmentResult {
                      // The resolved address is left with no fields filled in, so it only signals
                      // that forwarding succeeded.
                      forwardingSuccessful = resolvedAddress {}
                    }
                  is ConnectionToRemoteResult.Payload -> dataChunk = result.payload
                  is ConnectionToRemoteResult.Error -> err = tcpExchangeError{ other = result.message }
                  is ConnectionToRemoteResult.Close -> {
                    LOG.trace("Sending close")
                    // Close carries no data; the empty message alone tells the remote side to stop
                    // this connection.
                    stop = Empty.getDefaultInstance()
                  }
                }
              }
            }
          })
        }
        // Receiving fails when the channel is closed or cancelled, and a closed channel fails
        // again on every call. The close request is therefore emitted once and the loop then ends.
        onFailure { error: Throwable? ->
          LOG.debug { "Closing remote server: $error" }
          collector.emit(serverRequest {
            closeRemoteServer = Empty.getDefaultInstance()
          })
          // This return can leave invoke from inside the lambda because onFailure is an inline
          // function.
          return
        }
      }
    }
  }
}
