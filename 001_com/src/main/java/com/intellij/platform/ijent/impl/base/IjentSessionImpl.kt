/*
 * Represents one connection to a running ijent process. The sealed base class keeps the gRPC stub,
 * process info, scope and transport helpers it was built with, and the Posix and Windows
 * subclasses build per-descriptor API objects from them, cached in a concurrent map. Calls to the
 * stub convert failures in two layers: ordinary exceptions go through grpcErrorToThrow and stray
 * cancellations through rogueCancellationToBug. close empties the cache and destroys the one scope
 * that every cached API object was built on. Only the Posix variant can ask the remote side for
 * Hyper-V virtual sockets and register them with the coordinator as extra transports.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelPlatform
import com.intellij.platform.eel.EelUnavailableException
import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.SafeDeferred
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.ijent.IjentApi
import com.intellij.platform.ijent.IjentEventBus
import com.intellij.platform.ijent.IjentLogger
import com.intellij.platform.ijent.IjentPosixApi
import com.intellij.platform.ijent.IjentProcessInfo
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.IjentSession
import com.intellij.platform.ijent.IjentWindowsApi
import com.intellij.platform.ijent.impl.base.hyperv.HyperVChannelFactory
import com.intellij.platform.ijent.impl.base.hyperv.connectToHyperVSocket
import com.intellij.platform.ijent.impl.base.transport.IjentTransportCoordinator
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.IjentInfoResponse
import com.intellij.platform.ijent.impl.proto.TestRequest
import com.intellij.platform.ijent.impl.proto.TestResponse
import com.intellij.platform.ijent.impl.proto.nothing
import com.intellij.platform.ijent.impl.proto.parentProcessToWatch
import com.intellij.platform.ijent.spi.IjentSessionMediator
import io.grpc.StatusException
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.TestOnly

@ApiStatus.Internal
sealed class IjentSessionImpl private constructor(
  override val platform: EelPlatform,
  binaryPath: String,
  protected val mediator: IjentSessionMediator,
  protected val processInfo: IjentInfoResponse,
  protected val userHome: String,
  protected val ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  internal val coordinator: IjentTransportCoordinator?,
  internal val legacySpecialRequestProcessor: IjentSpecialRequestProcessor?,
  internal val grpcIjentHealthCheckInterceptor: GrpcIjentHealthCheckInterceptor,
  reconnectingInterceptor: GrpcIjentReconnectingInterceptor?,
) : IjentSession {
  /**
   * Without a reconnecting interceptor this is a fresh MutableStateFlow(true) that nothing here
   * updates, so the session reports itself connected for its whole life.
   */
  override val transportConnected: StateFlow<Boolean> = reconnectingInterceptor?.transportConnected
                                                        ?: MutableStateFlow(true)

  /**
   * Converted once at construction; binaryPath is folded into the resulting process info.
   */
  override val ijentProcessInfo: IjentProcessInfo = processInfo.toIjentProcessInfo(binaryPath)

  protected val scope: IjentScope = mediator.ijentProcessScope

  override val remotePathToBinary: String = binaryPath

  /**
   * The health-check interceptor doubles as the event bus, so subscribers see the same object that
   * was passed to the constructor.
   */
  val eventBus: IjentEventBus
    get() = grpcIjentHealthCheckInterceptor

  internal class Posix(
    platform: EelPlatform,
    binaryPath: String,
    mediator: IjentSessionMediator,
    processInfo: IjentInfoResponse,
    userHome: String,
    ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
    coordinator: IjentTransportCoordinator?,
    legacySpecialRequestProcessor: IjentSpecialRequestProcessor?,
    grpcIjentHealthCheckInterceptor: GrpcIjentHealthCheckInterceptor,
    reconnectingInterceptor: GrpcIjentReconnectingInterceptor?,
  ) : IjentSessionImpl(platform, binaryPath, mediator, processInfo, userHome, ijentStub, coordinator, legacySpecialRequestProcessor,
                       grpcIjentHealthCheckInterceptor, reconnectingInterceptor),
      IjentSession.Posix {

    override val cache: ConcurrentHashMap<EelDescriptor, IjentPosixApi> = ConcurrentHashMap()
    /**
     * computeIfAbsent builds at most one API object per descriptor, even under concurrent calls,
     * and later calls with an equal descriptor return the cached one. The coordinator's special
     * request processor takes precedence, and the legacy one is used only when there is no
     * coordinator. The cast throws if a Posix session was built with a non-Posix platform.
     */
    override fun getIjentInstance(descriptor: EelDescriptor): IjentPosixApi {
      return cache.computeIfAbsent(descriptor) {
        GrpcIjentApiPosix(
          coroutineScope = scope,
          specialRequestProcessor = coordinator?.specialRequestProcessor ?: legacySpecialRequestProcessor,
          processExit = mediator.processExit,
          session = this,
          ijentInfoResponse = processInfo,
          userHome = userHome,
          ijentStub = ijentStub,
          descriptor = descriptor,
          platform = platform as EelPlatform.Posix,
          coordinator = coordinator,
        )
      }
    }

    /**
     * Throws IllegalStateException without a coordinator. Returns false when the call fails with a
     * StatusException or the server reports an error, and true once the gRPC transport is added,
     * plus the binary transport when the response carries its port.
     */
    override suspend fun requestHyperVTransports(vmId: java.util.UUID): Boolean {
      if (coordinator == null) {
        error("Hyper-V transports are not supported in legacy mode")
      }
      // gRPC failures go through grpcErrorToThrow, stray cancellations through rogueCancellationToBug
      val response =
        try {
          // Order matters: the inner catch converts any exception, the middle one also sees a
          // CancellationException produced by that conversion, and the outer one turns a
          // StatusException from either layer into a logged false.
          try {
            try {
              ijentStub.enableVirtualSockets(nothing {})
            }
            catch (err: Exception) {
              throw grpcErrorToThrow(scope, err)
            }
          }
          catch (err: CancellationException) {
            throw scope.rogueCancellationToBug(err)
          }
        }
        catch (err: StatusException) {
          IjentLogger.CONN_MGR_LOG.warn("EnableVirtualSockets failed: ${err.status}", err)
          return false
        }

      // A null or empty error string counts as success.
      if (!response.error.isNullOrEmpty()) {
        IjentLogger.CONN_MGR_LOG.warn("Server reported virtual socket initialization error: ${response.error}")
        return false
      }

      // The gRPC port is always used; the binary port is optional and checked below.
      coordinator.addGrpcChannelFactory(HyperVChannelFactory(scope.s, connectToHyperVSocket(scope.s, vmId, response.grpcServerPort)))
      // toUInt prints the port as unsigned in the log.
      IjentLogger.CONN_MGR_LOG.info("Added Hyper-V gRPC transport for VM $vmId and port ${response.grpcServerPort.toUInt()}")

      if (response.hasBinaryServerPort()) {
        val hyperVSocket = connectToHyperVSocket(scope.s, vmId, response.binaryServerPort)
        val reader = object : EelReceiveChannel {
          override suspend fun receive(dst: ByteBuffer): ReadResult {
            // Only a negative count means end of stream, so a zero-byte read is reported as
            // NOT_EOF.
            val read = hyperVSocket.read(dst)
            return if (read < 0) ReadResult.EOF else ReadResult.NOT_EOF
          }

          override suspend fun closeForReceive() {
            hyperVSocket.close()
          }
        }
        val writer = object : EelSendChannel {
          // Volatile so that isClosed, read from another thread, sees a close.
          @Volatile
          private var closed = false

          override val isClosed: Boolean
            get() = closed

          override suspend fun send(src: ByteBuffer) {
            hyperVSocket.write(src)
          }

          override suspend fun close(err: Throwable?) {
            closed = true
            hyperVSocket.close()
          }
        }
        // Reader and writer share one socket, so closing either side closes it for both.
        coordinator.addSpecialChannel(reader, writer)
        IjentLogger.CONN_MGR_LOG.info("Added Hyper-V binary transport for VM $vmId and port ${response.binaryServerPort.toUInt()}")
      }
      return true
    }
  }

  internal class Windows(
    platform: EelPlatform,
    binaryPath: String,
    mediator: IjentSessionMediator,
    processInfo: IjentInfoResponse,
    userHome: String,
    ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
    coordinator: IjentTransportCoordinator?,
    legacySpecialRequestProcessor: IjentSpecialRequestProcessor?,
    grpcIjentHealthCheckInterceptor: GrpcIjentHealthCheckInterceptor,
    reconnectingInterceptor: GrpcIjentReconnectingInterceptor?,
  ) : IjentSessionImpl(platform, binaryPath, mediator, processInfo, userHome, ijentStub, coordinator, legacySpecialRequestProcessor,
                       grpcIjentHealthCheckInterceptor, reconnectingInterceptor),
      IjentSession.Windows {

    override val cache: ConcurrentHashMap<EelDescriptor, IjentWindowsApi> = ConcurrentHashMap()
    override fun getIjentInstance(descriptor: EelDescriptor): IjentWindowsApi {
      return cache.computeIfAbsent(descriptor) {
        // Unlike the Posix variant, the Windows API object gets no coordinator; here the
        // coordinator only decides which special request processor is used.
        GrpcIjentApiWindows(coroutineScope = scope,
                            processExit = mediator.processExit,
                            session = this,
                            ijentInfoResponse = processInfo,
                            userHome = userHome,
                            ijentStub = ijentStub,
                            descriptor = descriptor,
                            platform = platform as EelPlatform.Windows,
                            specialRequestProcessor = coordinator?.specialRequestProcessor ?: legacySpecialRequestProcessor)
      }
    }
  }

  /**
   * The out projection lets each subclass keep a map typed to its own API interface while close
   * clears either one.
   */
  protected abstract val cache: ConcurrentHashMap<EelDescriptor, out IjentApi>

  @DelicateCoroutinesApi
  override val sessionCoroutineScope: IjentScope
    get() = scope

  /**
   * The cache is cleared before the scope is destroyed with IntendedExit, which marks the shutdown
   * as deliberate.
   */
  override fun close() {
    cache.clear()
    scope.destroy(EelUnavailableException.IntendedExit("$this was explicitly closed", null))
  }

  /**
   * Running means the process exit is still pending and the scope's coroutine scope is still
   * active; a finished exit is false whatever the scope's state.
   */
  override fun isRunning(): Boolean = when (mediator.processExit.getState()) {
    SafeDeferred.State.Active -> scope.s.isActive
    is SafeDeferred.State.Finished -> false
  }

  override suspend fun updateLogLevel() {
    ijentStub.updateLogLevel(scope)
  }

  /**
   * Same two-layer conversion as requestHyperVTransports, but with no StatusException catch, so
   * every converted error reaches the caller.
   */
  override suspend fun setParentProcessToWatch(pid: Long) {
    try {
      try {
        val request = parentProcessToWatch { this.pid = pid }
        ijentStub.setParentProcessToWatch(request)
      }
      catch (err: Exception) {
        throw grpcErrorToThrow(scope, err)
      }
    }
    catch (err: CancellationException) {
      throw scope.rogueCancellationToBug(err)
    }
  }

  @TestOnly
  suspend fun test(request: TestRequest): TestResponse {
    return ijentStub.test(request)
  }
}
