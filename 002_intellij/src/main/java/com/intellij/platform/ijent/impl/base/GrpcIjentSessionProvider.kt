/*
 * Turns a launched IJent agent into a gRPC-backed session. On the stdio path, a transport
 * coordinator is built over the process's stdin/stdout. On the legacy path, the agent first prints
 * its protocol list on stdout and the client answers with one byte before gRPC uses the stream;
 * then a stdio, Hyper-V socket or TCP channel is built. Both paths fetch agent info and the user
 * home, check the protocol hash, call the supplied constructor, register the session and push log
 * levels. Finalizer coroutines in the mediator's process scope release channels and event loop
 * groups once that scope ends.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelPlatform
import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.channels.sendWholeBuffer
import com.intellij.platform.ijent.IjentLog
import com.intellij.platform.ijent.IjentLogger
import com.intellij.platform.ijent.IjentRegistry
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.IjentSession
import com.intellij.platform.ijent.IjentUnavailableException
import com.intellij.platform.ijent.RunningGrpcIjentSessionsRegistryService
import com.intellij.platform.ijent.coroutineNameAppended
import com.intellij.platform.ijent.impl.base.hyperv.HyperVChannelFactory
import com.intellij.platform.ijent.impl.base.hyperv.HyperVSocket
import com.intellij.platform.ijent.impl.base.hyperv.HyperVSocketAddress
import com.intellij.platform.ijent.impl.base.hyperv.IS_HYPER_V_AVAILABLE
import com.intellij.platform.ijent.impl.base.hyperv.connectToHyperVSocket
import com.intellij.platform.ijent.impl.base.hyperv.readToBufCompletely
import com.intellij.platform.ijent.impl.base.hyperv.writeToBufCompletely
import com.intellij.platform.ijent.impl.base.iostream.IOStreamChannelFactory
import com.intellij.platform.ijent.impl.base.iostream.IOStreamSocketAddress
import com.intellij.platform.ijent.impl.base.netty.withProxiedChannel
import com.intellij.platform.ijent.impl.base.transport.IjentTransportCoordinator
import com.intellij.platform.ijent.impl.base.transport.LoadBalancedManagedChannel
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt.IjentGrpcCoroutineStub
import com.intellij.platform.ijent.impl.proto.IjentInfoResponse
import com.intellij.platform.ijent.impl.proto.IjentProtobufHash
import com.intellij.platform.ijent.impl.proto.LogLevel
import com.intellij.platform.ijent.impl.proto.logLevelRequest
import com.intellij.platform.ijent.impl.proto.nothing
import com.intellij.platform.ijent.spi.IjentConnectionStrategy
import com.intellij.platform.ijent.spi.IjentSessionMediator
import com.intellij.platform.ijent.spi.IjentSessionProcessMediator
import com.intellij.platform.ijent.spi.IjentSessionProvider
import com.intellij.platform.ijent.spi.IjentTcpSessionMediator
import com.intellij.platform.ijent.spi.IjentThreadPool
import com.intellij.platform.ijent.tcp.MutualTlsCertificates
import com.intellij.platform.ijent.utils.guessVmIdOfWsl
import com.intellij.util.io.computeDetached

import io.grpc.ClientInterceptors
import io.grpc.ManagedChannelBuilder
import io.grpc.netty.shaded.io.grpc.netty.GrpcSslContexts
import io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder
import io.grpc.netty.shaded.io.netty.channel.DefaultEventLoopGroup
import io.grpc.netty.shaded.io.netty.channel.EventLoopGroup
import io.grpc.netty.shaded.io.netty.channel.nio.NioEventLoopGroup
import io.grpc.netty.shaded.io.netty.handler.ssl.SslContext
import io.grpc.netty.shaded.io.netty.handler.ssl.SslContextBuilder
import io.grpc.netty.shaded.io.netty.handler.ssl.SslProvider

import java.io.ByteArrayInputStream
import java.io.Closeable
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import kotlin.io.use

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fills the process info from the agent's reply; orEmpty turns a missing architecture or version
 * into an empty string, and the remote path comes from the caller because the reply does not carry
 * it. Used here to describe the agent in the protocol-mismatch error.
 */
internal fun IjentInfoResponse.toIjentProcessInfo(remoteExecutablePath: String): IjentProcessInfoImpl =
  IjentProcessInfoImpl(
    architecture = architecture.orEmpty(),
    remotePid = PidImpl(pid.pid),
    version = buildInfo.version.orEmpty(),
    remoteExecutablePath = remoteExecutablePath,
  )

/**
 * Makes a session of a launched IJent: over the process's stdio with no preamble ([create]), or, where the agent is
 * reached over TCP, after the legacy choice of a protocol ([createLegacy]). Every call of the session is watched by
 * its health-check interceptor.
 */
class GrpcIjentSessionProvider : IjentSessionProvider {
  // Routes TCP mediators and TCP strategies through the legacy preamble and everything else
  // through the coordinator path; both end in the local session builder below.
  override suspend fun connect(
    strategy: IjentConnectionStrategy,
    platform: EelPlatform,
    remoteBinaryPath: String,
    mediator: IjentSessionMediator,
  ): IjentSession {
    // A single interceptor is both attached to the stub and handed to the session, so the session
    // sees the health of every call it makes.
    val healthCheck = GrpcIjentHealthCheckInterceptor(mediator.ijentProcessScope)

    // Builds a Windows session for Windows platforms and a Posix one otherwise. Both get the stub
    // wrapped with the health check rather than the raw stub.
    fun session(
      info: IjentInfoResponse,
      userHome: String,
      stub: IjentGrpcCoroutineStub,
      coordinator: IjentTransportCoordinator?,
      specialRequestProcessor: IjentSpecialRequestProcessor?,
    ): IjentSession {
      val watchedStub = stub.withInterceptors(healthCheck)
      return when (platform) {
        is EelPlatform.Windows -> IjentSessionImpl.Windows(platform, remoteBinaryPath, mediator, info, userHome, watchedStub, coordinator,
                                                           specialRequestProcessor, healthCheck, null)
        else -> IjentSessionImpl.Posix(platform, remoteBinaryPath, mediator, info, userHome, watchedStub, coordinator,
                                       specialRequestProcessor, healthCheck, null)
      }
    }

    // The legacy path supplies a special request processor but no coordinator; the stdio path
    // supplies the coordinator but no processor.
    return if (mediator is IjentTcpSessionMediator || strategy is IjentConnectionStrategy.Tcp) {
      createLegacy(strategy, mediator, remoteBinaryPath) { info, userHome, stub, processor -> session(info, userHome, stub, null, processor) }
    }
    else {
      create(mediator, remoteBinaryPath) { info, userHome, stub, coordinator -> session(info, userHome, stub, coordinator, null) }
    }
  }
}

/**
 * Chooses a channel builder from the mediator and strategy, hardens it, starts a finalizer, then
 * makes the first RPCs. On any failure after the channel is built, the channel is shut down and
 * the error rethrown.
 */
internal suspend fun createLegacy(
  strategy: IjentConnectionStrategy,
  mediator: IjentSessionMediator,
  remoteBinaryPath: String,
  constructor: (IjentInfoResponse, String, IjentGrpcCoroutineStub, IjentSpecialRequestProcessor?) -> IjentSession,
): IjentSession {
  val channelBuilder = when (mediator) {
    is IjentSessionProcessMediator -> {
      // Reads the protocol list and writes the choice byte on the process's own stdio, so it must
      // finish before any gRPC traffic uses those streams.
      val initialChannel = initialProtocolExchange(strategy, mediator.process)

      IjentLogger.OTHER_LOG.info("Connecting to IJent by $initialChannel")

      when (initialChannel) {
        is InitialProtocolResult.HyperV -> {
          legacyHypervChannelBuilder(mediator, initialChannel)
        }
        is InitialProtocolResult.Tcp -> legacyTcpChannelBuilder(initialChannel)
        // Plain stdio needs no sockets: gRPC then runs over the same stdout/stdin that carried the
        // preamble.
        InitialProtocolResult.STDIO -> legacyStreamChannelBuilder(mediator)
      }
    }
    is IjentTcpSessionMediator -> {
      when (strategy) {
        is IjentConnectionStrategy.Tcp -> {
          // A TCP mediator has no process streams to negotiate over, so the exchange is skipped
          // and the strategy is used directly.
          legacyTcpChannelBuilder(InitialProtocolResult.Tcp(strategy))
        }
        else -> error("Invalid strategy IjentTcpSessionMediator. Required IjentConnectionStrategy.Tcp, but got ${strategy::class.simpleName}")
      }
    }
  }

  // Retries and service-config lookup are turned off, so a failed call surfaces at once instead of
  // being replayed by gRPC.
  val preparedBuilder = channelBuilder.builder
    .disableRetry()
    .disableServiceConfigLookUp()  // "service config" is a way to propagate retry policies, load balancing, and whatever else.

  // TLS settings come from the TCP builder's own sslContext; every other transport is forced to
  // plaintext.
  val preparedBuilderWithTlsSettingIfAny = if (channelBuilder.useTLS) preparedBuilder else preparedBuilder.usePlaintext()

  val grpcChannel = preparedBuilderWithTlsSettingIfAny
    .executor(IjentThreadPool)
    .idleTimeout(Long.MAX_VALUE, TimeUnit.DAYS)  // Disable idle.
    .build()

  // Polls awaitTermination once a second while the process scope is active. When the scope is
  // cancelled the loop ends, and the finally block shuts the channel down and releases any event
  // loop group.
  mediator.ijentProcessScope.s.launch(mediator.ijentProcessScope.s.coroutineNameAppended("finalizer")) {
    try {
      while (isActive) {
        try {
          if (grpcChannel.awaitTermination(1, TimeUnit.SECONDS)) {
            break
          }
        }
        catch (err: InterruptedException) {
          // A thread interrupt during the blocking wait becomes a cancellation, with the interrupt
          // kept as its cause.
          throw CancellationException().also { it.initCause(err) }
        }
      }
    }
    finally {
      grpcChannel.shutdownNow()
      // Of the builders shown, only the TCP one reports an event loop group, so for stdio and
      // Hyper-V this line does nothing.
      channelBuilder.eventLoopGroup?.shutdownGracefully()
    }
  }

  try {
    // Open a transport-level connection with the remote.
    val channel = if (!IjentRegistry.getInstance().isEnabled("ijent.enable.requests.tracking")) {
      grpcChannel
    }
    else {
      ClientInterceptors.intercept(grpcChannel, GrpcIjentReconnectingInterceptor(grpcChannel, mediator.ijentProcessScope))
    }

    // Running a protocol on top of it.
    val ijentStub = IjentGrpcCoroutineStub(channel)

    // This is the first RPC, so a dead or misconfigured transport usually fails here.
    val ijentInfo = wrapGrpcErrors(mediator.ijentProcessScope) {
      ijentStub.ijentInfo(nothing {})
    }

    if (mediator is IjentTcpSessionMediator) {
      // A TCP mediator has no local process handle, so its remote pid is known only from the
      // agent's reply and is published here.
      mediator.remotePid.complete(ijentInfo.pid.pid)
    }

    // it is very helpful to have this information during testing and debugging
    val userHome = wrapGrpcErrors(mediator.ijentProcessScope) {
      ijentStub.getUserHome(nothing {})
    }.path

    // The hash is checked only after both RPCs succeed, so a mismatch is reported with full agent
    // info.
    checkProtocolHash(ijentInfo, remoteBinaryPath)

    // From this point, the IJent instance takes ownership of the process descriptor.
    return constructor(ijentInfo, userHome, ijentStub, channelBuilder.specialRequestProcessor).also {
      RunningGrpcIjentSessionsRegistryService.sessions[it] = mediator.ijentProcessScope
      ijentStub.updateLogLevel(mediator.ijentProcessScope)
    }
  }
  catch (err: Throwable) {
    // Closeable.use runs shutdownNow and rethrows the original error. If shutdownNow also throws,
    // that exception is added as suppressed rather than replacing the error.
    Closeable(grpcChannel::shutdownNow).use {
      throw err
    }
  }
}

/**
 * Stdio-only path: gRPC runs over the process's stdout/stdin through a coordinator. TCP mediators
 * never reach it, because connect sends them to createLegacy.
 */
internal suspend fun create(
  mediator: IjentSessionMediator,
  remoteBinaryPath: String,
  constructor: suspend (IjentInfoResponse, String, IjentGrpcCoroutineStub, IjentTransportCoordinator) -> IjentSession,
): IjentSession {
  val ijentProcessScope = mediator.ijentProcessScope
  // A one-thread event loop for the initial stdio channel, shut down by the finalizer below.
  val initialEventLoopGroup = DefaultEventLoopGroup(1, IjentThreadPool)
  // Unlike the legacy stdio channel, this one reads no protocol preamble before gRPC starts on the
  // streams.
  val initialChannel = when (mediator) {
    is IjentSessionProcessMediator ->  NettyChannelBuilder.forAddress(IOStreamSocketAddress)
      .channelFactory(
        IOStreamChannelFactory(
          scope = mediator.ijentProcessScope.s,
          name = "stdio",
          readStream = mediator.process.stdout,
          writeStream = mediator.process.stdin,
        ))
        .eventLoopGroup(initialEventLoopGroup)
        .disableRetry()
        .disableServiceConfigLookUp()  // "service config" is a way to propagate retry policies, load balancing, and whatever else.
        .usePlaintext()
        .executor(IjentThreadPool)
        .idleTimeout(Long.MAX_VALUE, TimeUnit.DAYS)  // Disable idle.
        .build()

    is IjentTcpSessionMediator ->  error("Bug. This branch should never be reached")
  }

  // The coordinator owns the initial channel; the session's stub reaches it through the
  // load-balanced channel built next.
  val coordinator = IjentTransportCoordinator(ijentProcessScope, initialChannel)

  // Shuts the coordinator down only if it completed exceptionally, and the initial channel's event
  // loop group either way. NonCancellable lets the shutdown finish even though the scope may be
  // cancelling.
  ijentProcessScope.s.launch(ijentProcessScope.s.coroutineNameAppended("finalizer")) {
    // Waits for the coordinator to finish. The cause is null on normal completion, so a normal
    // finish skips the timed close.
    val cause = coordinator.asDeferred().let {
      it.join()
      it.getCompletionExceptionOrNull()
    }
    withContext(NonCancellable) {
      if (cause != null) {
        CloseCoordinatorWithTimeout(coordinator)()
      }
      initialEventLoopGroup.shutdownGracefully()
    }
  }

  // Everything the stub sends goes through this wrapper over the coordinator, not straight to the
  // initial channel.
  val loadBalancedChannel = LoadBalancedManagedChannel(coordinator)

  try {
    // Open a transport-level connection with the remote.
    val channel = if (!IjentRegistry.getInstance().isEnabled("ijent.enable.requests.tracking")) {
      loadBalancedChannel
    }
    else {
      ClientInterceptors.intercept(loadBalancedChannel, GrpcIjentReconnectingInterceptor(loadBalancedChannel, ijentProcessScope))
    }

    val ijentStub = IjentGrpcCoroutineStub(channel)

    // Agent info and user home are fetched at the same time, as children of the process scope
    // rather than of the caller.
    val ijentInfo = ijentProcessScope.s.async {
      IjentInfoFetcher(ijentProcessScope, ijentStub)()
    }

    // it is very helpful to have this information during testing and debugging
    val userHome = ijentProcessScope.s.async {
      UserHomeFetcher(ijentProcessScope, ijentStub)()
    }

    // The hash is checked before the constructor runs. The later second await returns the same
    // completed value without another RPC.
    ijentInfo.await().let {
      checkProtocolHash(it, remoteBinaryPath)
    }

    // From this point, the IJent instance takes ownership of the process descriptor.
    return constructor(ijentInfo.await(), userHome.await(), ijentStub, coordinator).also {
      RunningGrpcIjentSessionsRegistryService.sessions[it] = ijentProcessScope
      ijentStub.updateLogLevel(ijentProcessScope)
    }
  }
  catch (err: Throwable) {
    // NonCancellable lets the coordinator close even when the failure is itself a cancellation of
    // the caller.
    withContext(NonCancellable) {
      CloseCoordinator(coordinator)()
    }
    throw err
  }
}

/**
 * Rejects any agent whose protobuf hash differs from the client's. The error is logged with the
 * agent's process info and then thrown, so session creation stops.
 */
private fun checkProtocolHash(ijentInfo: IjentInfoResponse, remoteExecutablePath: String) {
  if (ijentInfo.buildInfo.protocolHash != IjentProtobufHash.ijentProtobufHash) {
    val e = IllegalStateException("IJent server protocol hash mismatch: expected '${IjentProtobufHash.ijentProtobufHash}', actual ijent binary has '${ijentInfo.buildInfo.protocolHash}'")
    IjentLog
      .getInstance(GrpcIjentSessionProvider::class.java)
      .error("""
        IJent is compiled with incompatible protocol version.
        If the ijent binary is bundled with the product distribution, then the distribution is inconsistent.
        IJent info: ${ijentInfo.toIjentProcessInfo(remoteExecutablePath)}
      """.trimIndent(), e)
    throw e
  }
}

/**
 * Sends the agent one request carrying the global level, read from the
 * "com.intellij.platform.ijent" category, plus one level per known logger.
 */
suspend fun IjentGrpcCoroutineStub.updateLogLevel(ijentProcessScope: IjentScope) {
  val global = getIjentLogLevel("com.intellij.platform.ijent")
  val logRequest = logLevelRequest {
    this.global = global.grpcLogLevel
    for ((loggerName, logger) in IjentLogger.ALL_LOGGERS) {
      // Each known logger is mapped to the request field it sets, through a property reference on
      // the builder.
      val (name, property) = loggerName to when (logger) {
        IjentLogger.CONN_MGR_LOG -> this::connMgrLog
        IjentLogger.ENV_VAR_LOG -> this::envVarLog
        IjentLogger.EXEC_LOG -> this::execLog
        IjentLogger.EXT_CLI_LOG -> this::extCliLog
        IjentLogger.FILE_WATCHER_LOG -> this::fileWatcherLog
        IjentLogger.FS_LOG -> this::fsLog
        IjentLogger.FS_FILE_CONTENT_LOG -> this::fsFileContentLog
        IjentLogger.GRPC_LOG -> this::grpcLog
        IjentLogger.TUNNELS_LOG -> this::tunnelsLog
        // The catch-all logger has no field of its own; the global level above covers it.
        IjentLogger.OTHER_LOG -> continue // Global log level
        else -> error(logger)
      }
      // Each field gets the level read for that logger's own name.
      property.set(getIjentLogLevel(name).grpcLogLevel)
    }
  }
  // Called after session creation on both paths, so the agent starts logging at the client's
  // current levels.
  wrapGrpcErrors(ijentProcessScope) { logLevel(logRequest) }
}

private val IjentSession.LogLevel.grpcLogLevel: LogLevel
  get() = when (this) {
    // A one-to-one mapping from the session's log levels to the protobuf enum; the when is
    // exhaustive, with no default.
    IjentSession.LogLevel.INFO -> LogLevel.info
    IjentSession.LogLevel.DEBUG -> LogLevel.debug
    IjentSession.LogLevel.TRACE -> LogLevel.trace
  }

/**
 * Reads a comma-separated list ended by '|', such as "stdio,vsock,tcp|", and answers with the
 * chosen entry's position. TCP wins only with a TCP strategy. Otherwise vsock is tried, then
 * stdio. With a TCP strategy, that list yields tcpIndex 2, and the single byte 2 is sent.
 */
private suspend fun initialProtocolExchange(
  strategy: IjentConnectionStrategy,
  ijentProcess: IjentSessionProcessMediator.ProcessFacade,
): InitialProtocolResult {
  // Reads and writes go to the process's streams and are moved off the caller's dispatcher onto
  // IO.
  return withContext(Dispatchers.IO) {
    val protocolsRaw = ijentProcess.stdout.readLine()
    val availableProtocols = protocolsRaw.split(',')

    IjentLogger.CONN_MGR_LOG.trace { "Available protocols: $availableProtocols" }

    val vsockIndex = availableProtocols.indexOf("vsock")
    val stdioIndex = availableProtocols.indexOf("stdio")
    val tcpIndex = availableProtocols.indexOf("tcp")

    if (tcpIndex != -1 && strategy is IjentConnectionStrategy.Tcp) {
      sendProtocolChoice(ijentProcess, tcpIndex)
      return@withContext InitialProtocolResult.Tcp(strategy)
    }
    else {
      // Vsock needs the agent to offer it, the strategy to allow it and Hyper-V to be present. If
      // the VM id cannot be found, the code falls through to stdio.
      if (vsockIndex != -1 && strategy.canUseVirtualSockets() && IS_HYPER_V_AVAILABLE.value) {
        val vmId = guessVmIdOfWsl()
        if (vmId != null) {
          sendProtocolChoice(ijentProcess, vsockIndex)
          // The agent then sends a second '|'-ended line, such as "Port: 5000|", which becomes
          // port 5000. toUInt throws on text that is not an unsigned number.
          val port = ijentProcess.stdout.readLine().substringAfter("Port: ").toUInt().toInt()
          return@withContext InitialProtocolResult.HyperV(port, vmId)
        }
        else {
          IjentLogger.CONN_MGR_LOG.warn("Could not guess VmId of a Hyper-V host")
          // And then we use stdio, most likely.
        }
      }

      if (stdioIndex != -1) {
        sendProtocolChoice(ijentProcess, stdioIndex)
        return@withContext InitialProtocolResult.STDIO
      }

      // Reached when stdio is absent and no earlier choice applied. The raw list goes into the
      // message.
      error("Unexpected list of supported protocols: $availableProtocols")
    }
  }
}

// Reads characters up to the '|' separator.
private suspend fun EelReceiveChannel.readLine(): String {
  // Receives one byte at a time, so nothing after the '|' is consumed; gRPC or the port line reads
  // the rest of the stream.
  val availableProtocolsDescription = buildString {
    val byte = ByteBuffer.allocate(1)
    while (true) {
      // EOF before a '|' means the agent exited mid-handshake, and this is reported as a
      // communication failure.
      if (this@readLine.receive(byte.clear()) == ReadResult.EOF) {
        throw IjentUnavailableException.CommunicationFailure("IJent unexpectedly closed during initial protocol exchange")
      }
      // A receive that filled nothing leaves position 0 and is simply retried.
      if (byte.position() == 0) continue
      // Each byte becomes one char, which matches the text only for single-byte characters.
      val currentChar = byte.get(0).toInt().toChar()
      if (currentChar == '|') {
        break
      }
      else {
        append(currentChar)
      }
    }
  }

  return availableProtocolsDescription
}

/**
 * The choice goes out as one byte. toByte keeps only the low 8 bits of the index.
 */
suspend fun sendProtocolChoice(
  process: IjentSessionProcessMediator.ProcessFacade,
  index: Int,
) {
  process.stdin.sendWholeBuffer(ByteBuffer.wrap(byteArrayOf(index.toByte())))
}

/**
 * Opens two Hyper-V connections to the same VM and port. The first serves the special request
 * processor and the second carries gRPC. The event loop group is not returned, so the finalizer
 * does not shut it down.
 */
private fun legacyHypervChannelBuilder(
  mediator: IjentSessionProcessMediator,
  hypervConfig: InitialProtocolResult.HyperV,
): ChannelBuilderResult {
  val specialChannelSocket = connectToHyperVSocket(mediator.ijentProcessScope.s, hypervConfig.vmId, hypervConfig.port)
  val socket = connectToHyperVSocket(mediator.ijentProcessScope.s, hypervConfig.vmId, hypervConfig.port)
  val specialRequestProcessor = LegacyIjentSpecialRequestProcessor(
    mediator.ijentProcessScope,
    { buf -> specialChannelSocket.readToBufCompletely(buf) },
    { buf -> specialChannelSocket.writeToBufCompletely(buf) },
  )
  return ChannelBuilderResult(NettyChannelBuilder.forAddress(HyperVSocketAddress())
                                .channelFactory(HyperVChannelFactory(mediator.ijentProcessScope.s, socket))
                                .eventLoopGroup(DefaultEventLoopGroup(1, IjentThreadPool)),
                              specialRequestProcessor, null)
}

/**
 * Same stdio channel factory as the coordinator path, with its own one-thread event loop. No
 * processor or group is returned.
 */
private fun legacyStreamChannelBuilder(mediator: IjentSessionProcessMediator): ChannelBuilderResult {
  return ChannelBuilderResult(NettyChannelBuilder.forAddress(IOStreamSocketAddress)
                                .channelFactory(
                                  IOStreamChannelFactory(
                                    scope = mediator.ijentProcessScope.s,
                                    name = "stdio",
                                    readStream = mediator.process.stdout,
                                    writeStream = mediator.process.stdin,
                                  ))
                                .eventLoopGroup(
                                  DefaultEventLoopGroup(1, IjentThreadPool)
                                ), null, null)
}

/**
 * Destructures the TCP strategy into address, optional TLS material and proxy. The NIO group is
 * returned so the finalizer can shut it down.
 */
private fun legacyTcpChannelBuilder(tcpConfig: InitialProtocolResult.Tcp): ChannelBuilderResult {
  val (config, tlsData, proxy) = tcpConfig.strategy
  val eventLoopGroup = NioEventLoopGroup(1, IjentThreadPool)
  val builder = NettyChannelBuilder.forAddress(config.host, config.port)
  builder.withProxiedChannel(proxy)
  builder.eventLoopGroup(eventLoopGroup)

  // Without TLS data the channel stays plaintext, because useTLS below is false.
  if (tlsData != null) {
    builder.sslContext(createClientTlsContext(tlsData))
    // The server certificate is checked against this authority instead of the connection address.
    builder.overrideAuthority(tlsData.authority)
  }

  // The last argument becomes useTLS, which createLegacy uses to choose between TLS and plaintext.
  return ChannelBuilderResult(builder, null, eventLoopGroup, tlsData != null)
}

/**
 * Mutual TLS on the JDK provider: the CA PEM becomes the trust store, and the client certificate
 * and key PEMs become the key material.
 */
private fun createClientTlsContext(security: MutualTlsCertificates): SslContext =
  GrpcSslContexts.configure(SslContextBuilder.forClient(), SslProvider.JDK)
    .trustManager(ByteArrayInputStream(security.certificateAuthorityPem.toByteArray()))
    .keyManager(ByteArrayInputStream(security.clientCertificatePem.toByteArray()), ByteArrayInputStream(security.clientPrivateKeyPem.toByteArray()))
    .build()

/**
 * Like the legacy Hyper-V builder, but it returns the special socket as a raw reader and writer
 * pair instead of a request processor. No event loop group is returned.
 */
private fun hypervChannelBuilder(
  mediator: IjentSessionProcessMediator,
  hypervConfig: InitialProtocolResult.HyperV,
): Triple<ManagedChannelBuilder<*>, Pair<EelReceiveChannel, EelSendChannel>?, EventLoopGroup?> {
  val grpcSocket = connectToHyperVSocket(mediator.ijentProcessScope.s, hypervConfig.vmId, hypervConfig.port)
  val specialSocket = connectToHyperVSocket(mediator.ijentProcessScope.s, hypervConfig.vmId, hypervConfig.port)

  val reader = hypervReader(mediator, specialSocket)
  val writer = hypervWriter(mediator, specialSocket)

  return Triple(NettyChannelBuilder.forAddress(HyperVSocketAddress())
                  .channelFactory(HyperVChannelFactory(mediator.ijentProcessScope.s, grpcSocket))
                  .eventLoopGroup(
                    DefaultEventLoopGroup(1, IjentThreadPool)
                  ), reader to writer, null)
}

/**
 * Adapts a blocking Hyper-V socket to a receive channel. A negative byte count from the socket is
 * reported as EOF, and zero or more as not EOF.
 */
private fun hypervReader(mediator: IjentSessionProcessMediator, socket: HyperVSocket): EelReceiveChannel = object : EelReceiveChannel {
  override suspend fun receive(dst: ByteBuffer): ReadResult {
    // The blocking read runs detached under a named coroutine, so it does not hold the caller's
    // thread.
    val bytesRead = computeDetached(mediator.ijentProcessScope.s.coroutineNameAppended("Reading from special channel $socket")) {
      socket.read(dst)
    }
    return if (bytesRead >= 0) ReadResult.NOT_EOF else ReadResult.EOF
  }

  override suspend fun closeForReceive() = socket.close()
}

/**
 * Adapts the socket for sending. isClosed is volatile, so a close from one thread is seen by
 * others.
 */
private fun hypervWriter(mediator: IjentSessionProcessMediator, socket: HyperVSocket): EelSendChannel = object : EelSendChannel {
  @Volatile
  override var isClosed: Boolean = false

  override suspend fun send(src: ByteBuffer) {
    // The blocking write runs detached, like the reader above.
    computeDetached(mediator.ijentProcessScope.s.coroutineNameAppended("Sending to special channel $socket")) {
      socket.write(src)
    }
  }

  // Marks the channel closed before closing the socket. The error argument is not used.
  override suspend fun close(err: Throwable?) {
    isClosed = true
    socket.close()
  }
}
