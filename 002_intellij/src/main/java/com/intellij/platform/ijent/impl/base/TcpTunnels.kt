/*
 * Sets up TCP tunnels through the IJent agent as request and response flows. For an outgoing
 * connection, buildOutgoingSingleConnectionFlow sends one initiateConnection request and then
 * forwards local input, while consumeOutgoingFlow collects the agent's replies and returns a
 * deferred that the collector completes. For a remote listener, buildAcceptorFlow sends
 * initRemoteServer and then forwards ConnectionToRemoteResult messages that
 * dispatchWritesToConnections produces. consumeAcceptorFlow collects the server replies, using
 * per-connection-id maps, and turns transport failures into IjentUnavailableException or
 * RuntimeException.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelTunnelsApi
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.provider.utils.consumeReceiveChannelAsKotlin
import com.intellij.platform.eel.provider.utils.EelPipe
import com.intellij.platform.ijent.IjentLog
import com.intellij.platform.ijent.IjentLogger
import com.intellij.platform.ijent.IjentUnavailableException
import com.intellij.platform.ijent.impl.proto.ClientRequest
import com.intellij.platform.ijent.impl.proto.ClientResponse
import com.intellij.platform.ijent.impl.proto.IpProtocolPreference
import com.intellij.platform.ijent.impl.proto.ServerRequest
import com.intellij.platform.ijent.impl.proto.ServerResponse
import com.intellij.platform.ijent.impl.proto.clientRequest
import com.intellij.platform.ijent.impl.proto.remoteAddress
import com.intellij.platform.ijent.impl.proto.serverRequest
import io.grpc.Status
import io.grpc.StatusException
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.onSuccess
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.job
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * A getter, so each use reads IjentLogger.TUNNELS_LOG at that moment rather than caching it at
 * load.
 */
internal val LOG: IjentLog get() = IjentLogger.TUNNELS_LOG

fun buildOutgoingSingleConnectionFlow(
  remoteHost: String,
  remotePort: UShort,
  input: EelReceiveChannel,
  remoteProtocol: IpProtocolPreference,
  timeout: Duration,
): Flow<ClientRequest> = flow {
  val request = clientRequest {
    initiateConnection = remoteAddress {
      host = remoteHost
      port = remotePort.toInt()
      // Duration.toInt coerces values that are out of range into Int bounds, so a 5 second timeout
      // becomes 5000 and an infinite one becomes Int.MAX_VALUE.
      timeoutMs = timeout.toInt(DurationUnit.MILLISECONDS)

      ipProtocol = remoteProtocol
    }
  }

  // The connect request is emitted before anything else, so the agent sees it ahead of any
  // forwarded payload.
  emit(request)

  // coroutineScope keeps the flow open until every coroutine started by forwardOutgoingConnection
  // ends, and that code emits into this same flow collector.
  coroutineScope {
    forwardOutgoingConnection(this, input, this@flow)
  }
}


// region Socket connector flow builder

fun CoroutineScope.consumeOutgoingFlow(
  channelToClient: EelPipe,
  channelToIjent: EelPipe,
  outFlow: Flow<ClientResponse>,
): Deferred<Unit> {
  // Returned to the caller at once; only the collector below completes it.
  val connectionEstablished = CompletableDeferred<Unit>()

  // Collection runs in a child of the receiver scope, so the caller is not suspended and a
  // collection failure goes to that scope.
  launch {
    var isFirstMessage = true

    outFlow.collect(OutgoingConnectionResponseCollector(AtomicReference<Boolean?>(isFirstMessage), connectionEstablished, channelToClient, channelToIjent))

    LOG.debug("Stopping flow-collecting coroutine; which means that the flow is closed")
  }

  return connectionEstablished
}

/**
 * Loops over (connectionId, channel) pairs. For each pair it first sends ConnectionEstablished,
 * then starts a child coroutine that turns the channel's bytes into write results for that id.
 */
fun CoroutineScope.dispatchWritesToConnections(
  undispatchedConnections: ReceiveChannel<Pair<Int, EelReceiveChannel>>,
  dispatchedConnectionAcceptor: SendChannel<ConnectionToRemoteResult>,
): Job {
  return launch {
    try {
      while (true) {
        ensureActive()
        // receiveCatching separates a closed channel from a value. A null cause is a normal close,
        // so the loop ends quietly. A non-null cause is passed on by closing the acceptor channel
        // with it.
        undispatchedConnections.receiveCatching().onSuccess { (connectionId, connectionReceiveChannel) ->
          dispatchedConnectionAcceptor.send(ConnectionToRemoteResult.ConnectionEstablished(connectionId))
          val connectionReceiveKotChannel = consumeReceiveChannelAsKotlin(connectionReceiveChannel)
          val regroupedInput = regroupIntoByteString(connectionReceiveKotChannel) {}
          launch { ConnectionWritesDispatcher(regroupedInput, dispatchedConnectionAcceptor, connectionId)(this) }
        }.onFailure { e ->
          if (e == null) return@launch
          dispatchedConnectionAcceptor.close(e)
          return@launch
        }
      }
    }
    catch (e: CancellationException) {
      dispatchedConnectionAcceptor.close(e)
      throw e
    }
  }
}

// endregion

// region Server flow builder

fun buildAcceptorFlow(
  remoteHost: String,
  remotePort: UShort,
  preference: IpProtocolPreference,
  timeout: Duration,
  connections: ReceiveChannel<ConnectionToRemoteResult>,
): Flow<ServerRequest> {
  return flow {
    val request = serverRequest {
      initRemoteServer = remoteAddress {
        host = remoteHost
        port = remotePort.toInt()
        timeoutMs = timeout.toInt(DurationUnit.MILLISECONDS)
        ipProtocol = preference
      }
    }

    emit(request)

    // As in the outgoing flow, the flow completes only after the forwarder's coroutines finish.
    coroutineScope { ConnectionResultsForwarder(connections, this@flow)(this) }
  }
}

@OptIn(InternalCoroutinesApi::class)
fun CoroutineScope.consumeAcceptorFlow(
  acceptorChannel: SendChannel<Pair<Int, EelReceiveChannel>>,
  connectionAcceptor: SendChannel<ConnectionImpl>,
  outFlow: Flow<ServerResponse>,
): Deferred<EelTunnelsApi.ResolvedSocketAddress> {
  // Both maps are keyed by connection id and handed to the collector, which is the only code shown
  // that reads or writes them.
  val channelMap = mutableMapOf<Int, EelSendChannel>()
  val networkResult = CompletableDeferred<EelTunnelsApi.ResolvedSocketAddress>()
  val backchannelMap = mutableMapOf<Int, EelPipe>()
  var isFirstMessage = true

  launch {
    try {
      runWithExceptionHandling {
        outFlow.collect(TunnelServerResponseCollector<Any>(AtomicReference<Boolean?>(isFirstMessage),
                                                                         networkResult,
                                                                         connectionAcceptor,
                                                                         acceptorChannel,
                                                                         channelMap,
                                                                         backchannelMap))
      }
    }
    catch (err: StatusException) {
      // For UNAVAILABLE, if this job is already cancelled, an IjentUnavailableException unwrapped
      // from its cancellation cause is preferred. Otherwise a CommunicationFailure is raised. Any
      // other status code becomes a RuntimeException.
      val e: Throwable = when (err.status.code) {
        Status.Code.UNAVAILABLE -> run {
          val job = coroutineContext.job
          val unwrapped = if (!job.isActive) job.getCancellationException()?.let { IjentUnavailableException.unwrapFromCancellationExceptions(it) } else null
          unwrapped ?: IjentUnavailableException.CommunicationFailure("Connection to IJent suddenly terminated", err)
        }
        else -> RuntimeException("Unexpected error during communication with IJent", err)
      }

      throw e
    }
    catch (err: RejectedExecutionException) {
      // A rejected execution is reported the same way as a dropped connection.
      throw IjentUnavailableException.CommunicationFailure("Connection to IJent suddenly terminated", err)
    }

  }

  return networkResult
}

/**
 * Children launched inside supervisorScope do not cancel one another when one fails. Their
 * failures reach the handler installed here instead. An exception thrown directly by action itself
 * propagates out of supervisorScope without going through the handler.
 */
private suspend fun runWithExceptionHandling(action: suspend CoroutineScope.() -> Unit) {
  // A concurrent map, because handlers can run on different threads. Equal exceptions are stored
  // only once.
  val exceptions = ConcurrentHashMap<Throwable, Unit>()

  withContext(object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
      if (exception !is CancellationException) {
        exceptions.put(exception, Unit)
      }
    }
  }) {
    supervisorScope { action() }
  }

  if (exceptions.isEmpty()) {
    return
  }

  // With one failure, that exception is rethrown with a suppressed marker that records this
  // rethrow site.
  if (exceptions.size == 1) {
    val e: Throwable = exceptions.keys.single()
    e.addSuppressed(RuntimeException("Rethrowing origin"))
    throw e
  }

  // With several failures, for example A and B, the result is one RuntimeException with A and B
  // suppressed. Their order follows the map's iteration order.
  val compoundException = exceptions.keys.fold(RuntimeException()) { acc, e ->
    acc.addSuppressed(e)
    acc
  }
  throw compoundException
}

/** What the IDE side of a connection accepted on a remote port tells the agent. */
sealed class ConnectionToRemoteResult(val connectionId: Int) {
  class ConnectionEstablished(connectionId: Int) : ConnectionToRemoteResult(connectionId)
  class Payload(connectionId: Int, val payload: com.google.protobuf.ByteString) : ConnectionToRemoteResult(connectionId)
  class Error(connectionId: Int, val message: String) : ConnectionToRemoteResult(connectionId)
  class Close(connectionId: Int) : ConnectionToRemoteResult(connectionId)
}

/**
 * Pairs the channel written to the peer with the channel read from it, as one tunnel connection.
 */
class ConnectionImpl(override val sink: EelSendChannel, override val source: EelReceiveChannel) : EelTunnelsApi.Connection

/** Connections accepted on a remote port; closing it stops the agent's listener. */
class ConnectionAcceptorImpl(
  private val connections: Channel<ConnectionImpl>,
  override val boundAddress: EelTunnelsApi.ResolvedSocketAddress,
  private val dispatcherJob: Job,
) : EelTunnelsApi.ConnectionAcceptor {
  /**
   * Exposes the backing channel only as a ReceiveChannel.
   */
  override val incomingConnections: ReceiveChannel<EelTunnelsApi.Connection> get() = connections

  /**
   * The channel is closed first, so readers of incomingConnections see it end, and then the
   * dispatcher job is cancelled.
   */
  override suspend fun close() {
    connections.close()
    dispatcherJob.cancel()
  }
}

/** The agent's protocol carries no socket options, so there is nothing to set. */
object ConfigurableSocketImpl : EelTunnelsApi.ConfigurableClientSocket, EelTunnelsApi.ConfigurableServerSocket
