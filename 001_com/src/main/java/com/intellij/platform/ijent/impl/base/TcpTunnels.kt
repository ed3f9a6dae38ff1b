/*
 * Runs TCP tunnels through IJent in both directions: outgoing connections to a remote port, and
 * remote listeners that accept incoming connections. The build functions emit one setup request,
 * either initiateConnection or initRemoteServer, and then hand off to forwarding helpers that
 * stream the rest of the requests. The consume functions launch a coroutine in the IjentScope that
 * collects server responses, routes the data into EelPipes and completes a Deferred from the first
 * message. Their finally blocks fail any still-pending Deferred and close channels under
 * NonCancellable, so a stop by cancellation or by error leaves no open ends.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.diagnostic.rethrowControlFlowException
import com.intellij.platform.eel.EelTunnelsApi
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.provider.utils.EelPipe
import com.intellij.platform.eel.provider.utils.consumeReceiveChannelAsKotlin
import com.intellij.platform.ijent.IjentLog
import com.intellij.platform.ijent.IjentLogger
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.resolveExitReasonNonCancellable
import com.intellij.platform.ijent.impl.proto.ClientRequest
import com.intellij.platform.ijent.impl.proto.ClientResponse
import com.intellij.platform.ijent.impl.proto.IpProtocolPreference
import com.intellij.platform.ijent.impl.proto.ServerRequest
import com.intellij.platform.ijent.impl.proto.ServerResponse
import com.intellij.platform.ijent.impl.proto.clientRequest
import com.intellij.platform.ijent.impl.proto.remoteAddress
import com.intellij.platform.ijent.impl.proto.serverRequest
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.onSuccess
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * A property with a getter, so IjentLogger.TUNNELS_LOG is read on each access rather than captured
 * once.
 */
private val LOG: IjentLog get() = IjentLogger.TUNNELS_LOG

/**
 * A helper function for the most common case when a client tries to connect to a remote IJent
 * who must behave like a server listening to the specific port.
 */
fun buildOutgoingSingleConnectionFlow(
  remoteHost: String,
  remotePort: UShort,
  input: EelReceiveChannel,
  remoteProtocol: IpProtocolPreference,
  timeout: Duration,
): Flow<ClientRequest> = flow {
  // The setup request must come first; for example, a timeout of 5 seconds becomes timeoutMs =
  // 5000, and the UShort port fits in an Int as 0..65535.
  emit(clientRequest {
    initiateConnection = remoteAddress {
      host = remoteHost
      port = remotePort.toInt()
      timeoutMs = timeout.toInt(DurationUnit.MILLISECONDS)
      ipProtocol = remoteProtocol
    }
  })

  // coroutineScope keeps the flow open until every coroutine started by the forwarding has
  // finished, and the forwarding emits into this same collector.
  coroutineScope {
    forwardOutgoingSingleConnection(input, this@flow)
  }
}

/**
 * Receives data from [outFlow] and sends them to the channels corresponding to [channelToClient] and [channelToIjent],
 * until [IjentScope] finishes or [outFlow] throws its exception (gRPC call E.I.O., f.e. of type [RuntimeException]).
 *
 * Cancelling the resulting [Deferred] from outside cancels the forwarding coroutine.
 */
fun IjentScope.consumeOutgoingFlow(
  channelToClient: EelPipe,
  channelToIjent: EelPipe,
  outFlow: Flow<ClientResponse>,
): Deferred<Unit> {
  // This Deferred is what callers await; the first CONNECTION_INITIALIZED completes it, and
  // CANT_START_CONNECTION or the end of the flow fails it.
  val connectionEstablished = CompletableDeferred<Unit>()
  // ATOMIC start means the coroutine cannot be cancelled before it begins, so the finally block
  // below runs even if the scope is already cancelled.
  val job = s.launch(start = CoroutineStart.ATOMIC) {
    var failure: Throwable? = null

    try {
      try {
        var isFirstMessage = true
        val flow = canonicalizingGrpcFailures(outFlow, this@consumeOutgoingFlow)

        flow.collect { message ->
          when (message.eventCase) {
            ClientResponse.EventCase.CONNECTION_INITIALIZED -> {
              // A repeated CONNECTION_INITIALIZED is reported but still processed; completing the
              // Deferred a second time has no effect.
              if (!isFirstMessage) {
                IjentConfiguration.handleError {
                  IjentBugException("Unexpected CONNECTION_INITIALIZED in the server response $message")
                }
              }
              isFirstMessage = false
              connectionEstablished.complete(Unit)
            }
            ClientResponse.EventCase.CANT_START_CONNECTION -> {
              isFirstMessage = false
              // A blank error text from IJent is replaced by a generic message.
              val errorMessage = message.cantStartConnection.message.takeIf { it.isNotBlank() }
              connectionEstablished.completeExceptionally(IOException(errorMessage ?: "Error for an unknown reason"))
            }
            ClientResponse.EventCase.OUTGOING_DATA -> {
              if (message.outgoingData.data.isEmpty()) {
                LOG.warn("Ijent returned an empty chunk of data. " +
                         "It's an IjentBug that's not supposed to happen. " +
                         "Probably it should not happen anymore, " +
                         "but I will try to handle it by ignoring the message.")
              }
              else {
                // Bytes from IJent go into the pipe that the caller reads through the connection's
                // source.
                channelToClient.sink.writeBytes(message.outgoingData.data)
              }
            }
            ClientResponse.EventCase.OUTGOING_CLOSED -> {
              channelToClient.sink.close()
            }
            else -> {
              IjentConfiguration.handleError {
                IjentBugException("Unexpected server message: $message")
              }
            }
          }
        }

        LOG.debug("Stopping flow-collecting coroutine; which means that the flow is closed")
      }
      catch (e: CancellationException) {
        // The scope's exit reason is recorded as the failure passed to channel closing, and the
        // cancellation is rethrown so it still propagates.
        failure = resolveExitReasonNonCancellable(this@consumeOutgoingFlow)
        throw e
      }
      catch (e: Exception) {
        // Control-flow exceptions are rethrown before being recorded, so only real errors become
        // the failure.
        rethrowControlFlowException(e)
        failure = e
        LOG.warn("TCP forwarding failed", e)
      }
    } finally {
      // completeExceptionally has no effect if the connection was already established, so this
      // only matters when no CONNECTION_INITIALIZED arrived; a normally ended flow then gives an
      // IOException.
      connectionEstablished.completeExceptionally(failure ?: IOException("TCP stream closed before the connection was established"))
      // NonCancellable lets closing suspend even while this coroutine is being cancelled.
      withContext(NonCancellable) {
        closeOutgoingChannels(
          channelToClient = channelToClient,
          failure = failure,
          channelToIjent = channelToIjent,
        )
      }
    }
  }
  // Only a CancellationException, as from Deferred.cancel(), stops the collector; an IOException
  // failure leaves it to finish on its own.
  connectionEstablished.invokeOnCompletion { cause ->
    if (cause is CancellationException) {
      job.cancel()
    }
  }
  return connectionEstablished
}

suspend fun IjentScope.awaitOutgoingConnection(
  channelToClient: EelPipe,
  channelToIjent: EelPipe,
  outFlow: Flow<ClientResponse>,
): EelTunnelsApi.Connection {
  val result = consumeOutgoingFlow(channelToClient, channelToIjent, outFlow)

  try {
    result.await()
  }
  catch (e: CancellationException) {
    // Cancelling the Deferred also cancels the collecting job through the handler set in
    // consumeOutgoingFlow.
    result.cancel()

    withContext(NonCancellable) {
      // Both caller-facing ends are closed so nothing remains readable or writable for an
      // abandoned connection; the cancellation is kept as the cause.
      channelToIjent.sink.close(IOException("The caller stopped waiting for the connection", e))
      channelToClient.source.closeForReceive()
    }

    throw e
  }

  // The caller writes through channelToIjent's sink and reads what IJent sent through
  // channelToClient's source.
  return ConnectionImpl(
    sink = channelToIjent.sink,
    source = channelToClient.source,
  )
}

/**
 * Takes (connectionId, receive channel) pairs for accepted connections, reports each as
 * established, and starts one child coroutine per connection that forwards its writes. A normal
 * close of the input ends the loop; a close with a cause or a cancellation closes
 * dispatchedConnectionAcceptor with that exception.
 */
fun CoroutineScope.dispatchWritesToConnections(
  undispatchedConnections: ReceiveChannel<Pair<Int, EelReceiveChannel>>,
  dispatchedConnectionAcceptor: SendChannel<ConnectionToRemoteResult>,
): Job =
  launch {
    try {
      while (true) {
        // Checks for cancellation on every iteration, even when receives succeed without
        // suspending.
        ensureActive()
        undispatchedConnections.receiveCatching()
          .onSuccess { (connectionId, receiveChannel) ->
            dispatchedConnectionAcceptor.send(
              ConnectionToRemoteResult.ConnectionEstablished(connectionId))
            val connectionReceiveKotChannel = consumeReceiveChannelAsKotlin(receiveChannel)
            val regroupedInput = regroupIntoByteString(connectionReceiveKotChannel) {}
            // A child launch lets the loop keep receiving while each connection forwards on its
            // own; cancelling this job cancels all of them.
            launch {
              forwardWritesToConnection(regroupedInput, dispatchedConnectionAcceptor, connectionId)
            }
          }
          .onFailure { ex ->
            when (ex) {
              // A null cause means the input was closed normally; the loop returns without closing
              // dispatchedConnectionAcceptor.
              null -> return@launch
              else -> {
                dispatchedConnectionAcceptor.close(ex)
                return@launch
              }
            }
          }
      }
    }
    catch (err: CancellationException) {
      dispatchedConnectionAcceptor.close(err)
      throw err
    }
  }

/**
 * Asks IJent to start listening on [remoteHost]:[remotePort], then forwards the results from [connections].
 */
fun buildAcceptorFlow(
  remoteHost: String,
  remotePort: UShort,
  preference: IpProtocolPreference,
  timeout: Duration,
  connections: ReceiveChannel<ConnectionToRemoteResult>,
): Flow<ServerRequest> = flow {
  // The listener setup request must be the first message.
  emit(serverRequest {
    initRemoteServer = remoteAddress {
      host = remoteHost
      port = remotePort.toInt()
      timeoutMs = timeout.toInt(DurationUnit.MILLISECONDS)
      ipProtocol = preference
    }
  })

  // Keeps the flow open until the forwarding of accepted connections has finished.
  coroutineScope {
    forwardAcceptedConnections(connections, this@flow)
  }
}

/**
 * Receives data from [outFlow] and sends them to the channels corresponding to [acceptorChannel] and [connectionAcceptor],
 * until [IjentScope] finishes or [outFlow] throws its exception (gRPC call E.I.O., f.e. of type [RuntimeException]).
 */
fun IjentScope.consumeAcceptorFlow(
  acceptorChannel: SendChannel<Pair<Int, EelReceiveChannel>>,
  connectionAcceptor: SendChannel<ConnectionImpl>,
  outFlow: Flow<ServerResponse>,
  dispatchHandle: Job,
): Deferred<EelTunnelsApi.ResolvedSocketAddress> {
  // Both maps are keyed by connection id and are used only by the single collecting coroutine and
  // its finally block, so their accesses never overlap; channelMap holds each backchannel's sink,
  // and backchannelMap holds the whole pipe.
  val channelMap = mutableMapOf<Int, EelSendChannel>()
  val networkResult = CompletableDeferred<EelTunnelsApi.ResolvedSocketAddress>()
  val backchannelMap = mutableMapOf<Int, EelPipe>()
  var isFirstMessage = true

  s.launch(start = CoroutineStart.ATOMIC) {
    var failure: Throwable? = null
    try {
      val flow = canonicalizingGrpcFailures(outFlow, this@consumeAcceptorFlow)
      flow.collect { message ->
        when (message.eventCase) {
          ServerResponse.EventCase.REMOTE_ADDRESS -> {
            // require throws IllegalArgumentException, which the catch below records as the
            // failure, ending the listener.
            require(isFirstMessage)
            isFirstMessage = false
            networkResult.complete(message.remoteAddress.toEel())
          }
          // Each incoming connection gets two pipes: pipe carries the caller's writes toward
          // IJent, and backchannel carries IJent's data to the caller.
          ServerResponse.EventCase.RESPOND_INCOMING_CONNECTION -> {
            require(!isFirstMessage)
            val connectionId = message.incomingConnectionConfirmed.id
            val pipe = EelPipe()
            val backchannel = EelPipe()
            channelMap[connectionId] = backchannel.sink
            backchannelMap[connectionId] = backchannel
            // The connection goes to the user before its write side goes to the dispatcher; either
            // send may suspend, which pauses collection.
            connectionAcceptor.send(
              ConnectionImpl(sink = pipe.sink, source = backchannel.source))
            acceptorChannel.send(connectionId to pipe.source)
          }
          ServerResponse.EventCase.OUTGOING_DATA -> {
            val connectionId = message.outgoingData.connectionId
            // An unknown or already-removed id throws, which ends the whole listener through the
            // catch below.
            val backchannel = backchannelMap[connectionId] ?: throw IjentBugException(
              "There's no connection that would support ID ${connectionId}")

            backchannel.sink.writeBytes(message.outgoingData.data)
          }
          ServerResponse.EventCase.OUTGOING_CLOSED -> {
            val connectionId = message.outgoingClosed.connectionId

            // It's okay not to have a channel corresponding to the connectionId. This channel may be waiting for events from the client.
            channelMap[connectionId]?.close()
          }
          ServerResponse.EventCase.INCOMING_CONNECTION_CLOSED -> {
            // Only backchannelMap loses the entry, so later OUTGOING_DATA for this id fails, while
            // OUTGOING_CLOSED can still close its sink through channelMap.
            backchannelMap.remove(message.incomingConnectionClosed.connectionId)
          }
          else -> {
            IjentConfiguration.handleError {
              IjentBugException("Unexpected server message: $message")
            }
          }
        }
      }
    }
    catch (e: CancellationException) {
      failure = resolveExitReasonNonCancellable(this@consumeAcceptorFlow)
      throw e
    }
    catch (e: Exception) {
      rethrowControlFlowException(e)
      failure = e
      LOG.warn("TCP listener failed", e)
    }
    finally {
      // This has no effect if REMOTE_ADDRESS already arrived; otherwise callers get the failure or
      // an IOException.
      networkResult.completeExceptionally(failure ?: IOException("TCP stream closed before the listener was established"))
      // Cancelling the dispatcher makes dispatchWritesToConnections close its acceptor with the
      // cancellation.
      dispatchHandle.cancel()
      acceptorChannel.close()
      // A null failure closes normally; otherwise consumers of accepted connections see the cause.
      connectionAcceptor.close(failure)
      withContext(NonCancellable) {
        closeListenerChannels(channelMap, failure, backchannelMap)
      }
    }
  }

  return networkResult
}
