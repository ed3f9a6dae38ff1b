/*
 * Implements the POSIX remote API on top of a gRPC coroutine stub. The constructor derives user
 * info from the info response and builds the exec, file system, tunnels, archive and HTTP facades,
 * which all share the same scope, stub and descriptor. Lifecycle calls go to the session, while
 * waiting for exit and test requests go to the delegate. Unix socket transport is negotiated over
 * the stub, and extra channels are handed to the transport coordinator, which must be present for
 * that.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelArchiveApi
import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelHttpApi
import com.intellij.platform.eel.EelMachine
import com.intellij.platform.eel.EelPlatform
import com.intellij.platform.eel.EelUserPosixInfo
import com.intellij.platform.eel.SafeDeferred
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.impl.base.CurlEelHttpApi
import com.intellij.platform.eel.impl.base.fs.EelUserPosixInfoImpl
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.eel.provider.EelMachineProviderUtil
import com.intellij.platform.ijent.IjentLogger
import com.intellij.platform.ijent.IjentPosixApi
import com.intellij.platform.ijent.IjentProcessInfo
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.IjentSession
import com.intellij.platform.ijent.IjentTunnelsPosixApi
import com.intellij.platform.ijent.fs.IjentExecPosixApi
import com.intellij.platform.ijent.fs.IjentFileSystemPosixApi
import com.intellij.platform.ijent.impl.base.iostream.IOStreamChannelFactory
import com.intellij.platform.ijent.impl.base.transport.IjentTransportCoordinator
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.IjentInfoResponse
import com.intellij.platform.ijent.impl.proto.nothing

import io.grpc.ClientInterceptor
import io.grpc.StatusException

import java.util.UUID
import java.util.concurrent.CancellationException

import kotlin.Unit

import org.jetbrains.annotations.TestOnly

internal class GrpcIjentApiPosix(
  private val coroutineScope: IjentScope,
  private val specialRequestProcessor: IjentSpecialRequestProcessor?,
  private val processExit: SafeDeferred<Unit>,
  private val session: IjentSession.Posix,
  private val ijentInfoResponse: IjentInfoResponse,
  private val userHome: String,
  private val ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  override val descriptor: EelDescriptor,
  override val platform: EelPlatform.Posix,
  private val coordinator: IjentTransportCoordinator?,
) : IjentPosixApi {
  /**
   * Uid and gid come straight from the info response, and the home string is parsed against the
   * descriptor, so a malformed home path fails construction of the whole object.
   */
  override val userInfo: EelUserPosixInfo = EelUserPosixInfoImpl(
    ijentInfoResponse.unixUid,
    ijentInfoResponse.unixGid,
    EelPath.parse(userHome, descriptor),
  )

  /**
   * Declared before exec and tunnels because both read delegate.tunnels; Kotlin initializes
   * properties in declaration order, so moving this below them would read it before it is
   * assigned.
   */
  internal val delegate: GrpcIjentApiDelegate = GrpcIjentApiDelegate(coroutineScope, platform, processExit, ijentStub, descriptor)

  override val exec: IjentExecPosixApi = GrpcIjentExecPosixApi(
    coroutineScope,
    ijentStub,
    descriptor,
    session.remotePathToBinary,
    delegate.tunnels,
  )

  /**
   * When a coordinator exists, its processor wins over the one passed to the constructor.
   */
  override val fs: IjentFileSystemPosixApi = GrpcIjentFileSystemPosixApi(
    coroutineScope,
    coordinator?.specialRequestProcessor ?: specialRequestProcessor,
    userInfo,
    ijentStub,
    descriptor
  )

  /**
   * The cast throws if the delegate's tunnels object is not the POSIX variant.
   */
  override val tunnels: IjentTunnelsPosixApi = delegate.tunnels as IjentTunnelsPosixApi
  override val archive: EelArchiveApi = IjentNativeArchiveApi(coroutineScope, ijentStub)
  /**
   * HTTP requests run through curl executed remotely via exec, which is why exec must already be
   * initialized above.
   */
  override val http: EelHttpApi = CurlEelHttpApi(exec)

  /**
   * Resolved on every access rather than cached, and it throws if no machine is registered for the
   * descriptor.
   */
  override val machine: EelMachine
    get() = EelMachineProviderUtil.getResolvedEelMachine(descriptor)
            ?: throw IllegalStateException("No EelMachine resolved for descriptor: $descriptor")

  override val ijentProcessInfo: IjentProcessInfo
    get() = session.ijentProcessInfo

  override fun isRunning(): Boolean = session.isRunning()

  override fun close() {
    session.close()
  }

  override suspend fun waitUntilExit() {
    delegate.waitUntilExit()
  }

  override suspend fun testRequest(data: String): String {
    return delegate.testRequest(data)
  }

  override suspend fun requestHyperVTransports(vmId: UUID): Boolean {
    return session.requestHyperVTransports(vmId)
  }
  /**
   * Returns null instead of throwing when the server reports an error, when the gRPC path is
   * empty, or when a StatusException escapes; only the gRPC path is mandatory.
   */
  override suspend fun requestUnixSockets(): IjentPosixApi.IjentTransportUnixSockets? {
    try {
      // gRPC failures are converted into API errors, stray cancellations are reported as bugs
      val response = try {
        try {
          ijentStub.enableUnixSockets(nothing {})
        }
        catch (err: Exception) {
          // Every exception from the call, including CancellationException, which is a subclass of
          // Exception, passes through grpcErrorToThrow. The outer catches therefore see only what
          // that function throws.
          throw grpcErrorToThrow(coroutineScope, err)
        }
      }
      catch (err: CancellationException) {
        throw coroutineScope.rogueCancellationToBug(err)
      }

      // orEmpty treats a missing error like an empty one; any non-empty message aborts setup.
      if (response.error.orEmpty().isNotEmpty()) {
        IjentLogger.CONN_MGR_LOG.warn("Server reported unix socket initialization error: ${response.error}")
        return null
      }

      val grpc = response.grpcSocketPath
      if (grpc.isEmpty()) {
        IjentLogger.CONN_MGR_LOG.warn("Server reported empty gRPC unix socket path")
        return null
      }

      return IjentPosixApi.IjentTransportUnixSockets(
        grpcSocketPath = EelPath.parse(grpc, descriptor),
        binarySocketPath = response.binarySocketPath.takeIf { it.isNotEmpty() }?.let { EelPath.parse(it, descriptor) },
      )
    }
    catch (err: StatusException) {
      IjentLogger.CONN_MGR_LOG.warn("EnableUnixSockets failed: ${err.status}", err)
      return null
    }
  }

  override fun addGrpcChannel(input: EelReceiveChannel, output: EelSendChannel) {
    // A null coordinator means legacy mode, where extra channels cannot be attached.
    if (coordinator == null) {
      throw IllegalArgumentException("Unix sockets are not supported in legacy mode")
    }
    // The coordinator receives a factory wrapping the streams rather than the streams themselves,
    // unlike addSpecialChannel.
    coordinator.addGrpcChannelFactory(IOStreamChannelFactory(coroutineScope.s, "unix socket proxy", input, output))
  }

  override fun addSpecialChannel(input: EelReceiveChannel, output: EelSendChannel) {
    if (coordinator == null) {
      throw IllegalArgumentException("Unix sockets are not supported in legacy mode")
    }
    coordinator.addSpecialChannel(input, output)
  }

  /**
   * Builds a copy where only the stub is wrapped; exec, fs, the delegate and the other facades are
   * rebuilt so they use the intercepted stub, but the session is shared, so closing either
   * instance closes it for both.
   */
  @TestOnly
  internal fun withGrpcClientInterceptor(interceptor: ClientInterceptor): GrpcIjentApiPosix =
    GrpcIjentApiPosix(
      coroutineScope,
      specialRequestProcessor,
      processExit,
      session,
      ijentInfoResponse,
      userHome,
      ijentStub.withInterceptors(interceptor),
      descriptor,
      platform,
      coordinator,
    )
}
