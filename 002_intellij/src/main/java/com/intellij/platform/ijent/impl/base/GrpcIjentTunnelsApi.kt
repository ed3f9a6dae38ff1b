/*
 * Implements remote tunnels (listening on a Unix socket, connecting to a remote port, accepting
 * connections on a remote port) by turning each call into a streaming gRPC call on the stub. Each
 * operation creates pipes or channels, builds an outgoing request flow, starts collecting the
 * response flow in the IjentScope and suspends until the remote side reports readiness: a socket
 * path, a ready signal or a bound address. The caller then gets handles wrapping the pipes.
 * Failures reach the caller by closing pipes with the error or by completing a deferred
 * exceptionally.
 */
package com.intellij.platform.ijent.impl.base

import com.google.protobuf.ByteString
import com.intellij.platform.eel.EelConnectionError
import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelIpPreference
import com.intellij.platform.eel.EelTunnelsApi.Connection
import com.intellij.platform.eel.EelTunnelsApi.ConnectionAcceptor
import com.intellij.platform.eel.EelTunnelsApi.GetAcceptorForRemotePort
import com.intellij.platform.eel.EelTunnelsApi.GetConnectionToRemotePortArgs
import com.intellij.platform.eel.EelTunnelsApi.ListenOnUnixSocketResult
import com.intellij.platform.eel.EelTunnelsApi.ListenOnUnixSocketTemporaryPathOptions
import com.intellij.platform.eel.EelTunnelsApi.ResolvedSocketAddress
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.eel.provider.utils.EelPipe
import com.intellij.platform.ijent.IjentLogger
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.IjentTunnelsPosixApi
import com.intellij.platform.ijent.IjentTunnelsWindowsApi
import com.intellij.platform.ijent.IjentUnavailableException
import com.intellij.platform.ijent.coroutineNameAppended
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineStub
import com.intellij.platform.ijent.impl.proto.IpProtocolPreference
import com.intellij.platform.ijent.impl.proto.ListenOnUnixSocketIn
import com.intellij.platform.ijent.impl.proto.listenOnUnixSocketIn
import com.intellij.platform.ijent.impl.proto.mktempFilePath

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

class GrpcIjentTunnelsApi(
  private val coroutineScope: IjentScope,
  private val ijentStub: IjentGrpcCoroutineStub,
  override val descriptor: EelDescriptor,
) : IjentTunnelsPosixApi, IjentTunnelsWindowsApi {
  /**
   * For a fixed path, the path string serves both as the request field and as the label.
   */
  override suspend fun listenOnUnixSocket(fixedPath: EelPath): ListenOnUnixSocketResult =
    listenOnUnixSocket(
      listenOnUnixSocketIn {
        startListeningOnFixedPath = fixedPath.toString()
      },
      fixedPath.toString(),
    )

  override suspend fun listenOnUnixSocket(temporaryPathOptions: ListenOnUnixSocketTemporaryPathOptions): ListenOnUnixSocketResult =
    listenOnUnixSocket(
      listenOnUnixSocketIn {
        startListeningOnTemporaryPath = mktempFilePath {
          // A null parent directory is sent as an empty string, because the generated protobuf
          // builder takes a non-null string.
          directory = temporaryPathOptions.parentDirectory?.toString() ?: ""
          prefix = temporaryPathOptions.prefix
          suffix = temporaryPathOptions.suffix
        }
      },
      "MkTemp(directory=" + temporaryPathOptions.parentDirectory + ", prefix=" + temporaryPathOptions.prefix + ", suffix=" + temporaryPathOptions.suffix + ")",
    )

  private suspend fun listenOnUnixSocket(listenOnUnixSocketGrpcRequest: ListenOnUnixSocketIn, label: String): ListenOnUnixSocketResult {
    // Data written to this channel is sent to the unix socket.
    val channelToSocket = EelPipe(prefersDirectBuffers = true)

    // Data that is read from a unix socket is written to this channel.
    val channelFromSocket = EelPipe(prefersDirectBuffers = true)

    // The collector completes this with the socket path. It is awaited below and also keeps the
    // request stream open.
    val fixedPathDeferred = CompletableDeferred<String>()
    // The inner flow emits nothing and finishes only once fixedPathDeferred completes. Because
    // merge ends only after all its sources end, the request stream cannot close before the path
    // is known or the call fails.
    val grpcRequestFlow = flow {
      flow(ListenOnUnixSocketFlowBody(listenOnUnixSocketGrpcRequest, fixedPathDeferred, label, channelToSocket))
        .let { flowFromChannel ->
          val flowWithStopConditions = merge(
            flowFromChannel,
            flow { fixedPathDeferred.join() },
          )
          flowWithStopConditions.collect(::emit)
        }
    }

    // The collection is launched in the IjentScope rather than run inline, so the socket keeps
    // streaming after this function returns the result.
    coroutineScope.s.launch(coroutineScope.s.coroutineNameAppended("Listen on unix socket")) {
      wrapGrpcErrors(coroutineScope) {
        ijentStub.listenOnUnixSocket(grpcRequestFlow)
      }.collect(ListenOnUnixSocketCollector(fixedPathDeferred, channelFromSocket, label))
    }.invokeOnCompletion { xc ->
      val x = if (xc is CancellationException) null else xc
      // The completion handler cannot suspend, so each pipe is closed in its own launched
      // coroutine.
      coroutineScope.s.launch {
        channelToSocket.sink.close(x)
      }
      coroutineScope.s.launch {
        channelFromSocket.sink.close(x)
      }
      // If the path was already delivered, this has no effect. Otherwise the waiting caller fails
      // with the cause, or with a RuntimeException when the coroutine ended without one.
      fixedPathDeferred.completeExceptionally(x ?: RuntimeException("The coroutine suddenly finished"))
    }

    // Suspends until the collector supplies the path or the launched coroutine ends.
    val fixedPath = fixedPathDeferred.await()
    return ListenOnUnixSocketResultImpl(fixedPath, this, channelToSocket, channelFromSocket)
  }

  override suspend fun getConnectionToRemotePort(
    args: GetConnectionToRemotePortArgs,
  ): Connection {
    try {
      args.configureSocketBeforeConnection(ConfigurableSocketImpl)

      // Port 0 is rejected before any pipe or gRPC stream is created.
      if (args.port == 0.toUShort()) {
        throw EelConnectionError.UnknownFailure("Cannot connect to port 0")
      }

      // channelToClient carries data from the remote side to the caller. The source of
      // channelToAgent feeds the outgoing request flow.
      val channelToClient = EelPipe("channel from IDE", true)
      val channelToAgent = EelPipe("channel to IJent", true)

      val inputFlow = buildOutgoingSingleConnectionFlow(
        args.hostname,
        args.port,
        channelToAgent.source,
        args.protocolPreference.getGrpcIpProtoPref(),
        args.timeout,
      )
      IjentLogger.TUNNELS_LOG.debug("Sending a gRPC request to connect to remote address ${args.hostname}:${args.port}")
      val outputFlow = ijentStub.forwardLocalPort(inputFlow)

      val connectionIsReadyDeferred: Deferred<Unit> =
        coroutineScope.s.consumeOutgoingFlow(channelToClient, channelToAgent, outputFlow)

      // Returns only after the consumer signals that the connection is established. The caller
      // writes into channelToAgent and reads from channelToClient.
      connectionIsReadyDeferred.await()
      return ConnectionImpl(
        channelToAgent.sink,
        channelToClient.source,
      )
    }
    catch (x: Throwable) {
      // Any failure, including cancellation wrapping an IjentUnavailableException, is rethrown in
      // unwrapped form.
      throw IjentUnavailableException.unwrapFromCancellationExceptions(x)
    }
  }

  override suspend fun getAcceptorForRemotePort(args: GetAcceptorForRemotePort): ConnectionAcceptor {
    // Feeds the gRPC request of the acceptor.
    val acceptorChannel = Channel<ConnectionToRemoteResult>()
    // Filled by the acceptor flow consumer and dispatched into acceptorChannel.
    val channelToHandshake = Channel<Pair<Int, EelReceiveChannel>>()
    // The dispatcher job is handed to the acceptor so that its lifetime is tied to the acceptor's.
    val handshakeDispatcherJob = coroutineScope.s.dispatchWritesToConnections(channelToHandshake, acceptorChannel)

    // Each element in this channel is consumed by the caller of this function
    val acceptorFlow = Channel<ConnectionImpl>()
    val inputFlow =
      buildAcceptorFlow(
        args.hostname,
        args.port,
        args.protocolPreference.getGrpcIpProtoPref(),
        args.timeout,
        acceptorChannel,
      )
    val outputFlow = ijentStub.forwardRemotePort(inputFlow)

    val localPortConsumerJob: Deferred<ResolvedSocketAddress> =
      coroutineScope.s.consumeAcceptorFlow(channelToHandshake, acceptorFlow, outputFlow)

    // The server socket is configured after the gRPC stream is started but before waiting for the
    // bound address.
    args.configureServerSocket(ConfigurableSocketImpl)
    // Suspends until the consumer reports the address the remote side bound.
    val remotePortBinding = localPortConsumerJob.await()
    return ConnectionAcceptorImpl(acceptorFlow, remotePortBinding, handshakeDispatcherJob)
  }

  companion object {
    /**
     * The mapping is one to one. Because the when is exhaustive, a new EelIpPreference constant
     * stops compilation until it is mapped here.
     */
    private fun EelIpPreference.getGrpcIpProtoPref(): IpProtocolPreference = when (this) {
      EelIpPreference.PREFER_V4 -> IpProtocolPreference.PREFER_V4
      EelIpPreference.PREFER_V6 -> IpProtocolPreference.PREFER_V6
      EelIpPreference.USE_SYSTEM_DEFAULT -> IpProtocolPreference.USE_SYSTEM_DEFAULT
    }
  }
}
