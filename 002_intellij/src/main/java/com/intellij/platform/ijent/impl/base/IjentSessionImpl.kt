/*
 * Represents one running IJent process and hands out gRPC-backed API objects for it, in a POSIX
 * and a Windows variant. Both variants share the process scope, stub, process info and user home
 * passed to the constructor. Each keeps at most one API object per descriptor in a concurrent map.
 * Closing empties that map and throws ClosedByApplication inside the process scope.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelPlatform
import com.intellij.platform.eel.SafeDeferred
import com.intellij.platform.ijent.IjentApi
import com.intellij.platform.ijent.IjentPosixApi
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.IjentSession
import com.intellij.platform.ijent.IjentUnavailableException
import com.intellij.platform.ijent.IjentWindowsApi
import com.intellij.platform.ijent.impl.base.transport.IjentTransportCoordinator
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.IjentInfoResponse
import com.intellij.platform.ijent.impl.proto.TestRequest
import com.intellij.platform.ijent.impl.proto.TestResponse
import com.intellij.platform.ijent.spi.IjentSessionMediator

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.jetbrains.annotations.TestOnly

/**
 * Subclasses only supply the typed cache and getIjentInstance; closing, liveness, log level and
 * test calls live here and act on the shared scope and stub.
 */
internal sealed class IjentSessionImpl(
  override val platform: EelPlatform,
  binaryPath: String,
  protected val mediator: IjentSessionMediator,
  protected val processInfo: IjentInfoResponse,
  protected val userHome: String,
  protected val ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  internal val coordinator: IjentTransportCoordinator?,
  internal val legacySpecialRequestProcessor: IjentSpecialRequestProcessor?,
) : IjentSession {
  /**
   * Taken once from the mediator; every API object built by getIjentInstance, and the close
   * coroutine, use this same scope.
   */
  protected val scope: IjentScope = mediator.ijentProcessScope

  override val remotePathToBinary: String = binaryPath

  /**
   * Declared with out so close can clear either subclass's map without knowing its value type.
   */
  protected abstract val cache: ConcurrentHashMap<EelDescriptor, out IjentApi>

  internal class Posix(
    platform: EelPlatform,
    binaryPath: String,
    mediator: IjentSessionMediator,
    processInfo: IjentInfoResponse,
    userHome: String,
    ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
    coordinator: IjentTransportCoordinator?,
    legacySpecialRequestProcessor: IjentSpecialRequestProcessor?,
  ) : IjentSessionImpl(
    platform = platform,
    binaryPath = binaryPath,
    mediator = mediator,
    processInfo = processInfo,
    userHome = userHome,
    ijentStub = ijentStub,
    coordinator = coordinator,
    legacySpecialRequestProcessor = legacySpecialRequestProcessor,
  ), IjentSession.Posix {
    override val cache: ConcurrentHashMap<EelDescriptor, IjentPosixApi> = ConcurrentHashMap()

    // computeIfAbsent builds at most one API object per descriptor, so repeated calls with an
    // equal descriptor return the same instance until close clears the map.
    override fun getIjentInstance(descriptor: EelDescriptor): IjentPosixApi = cache.computeIfAbsent(descriptor) { _ ->
      val specialRequestProcessor = coordinator?.specialRequestProcessor
                                    ?: legacySpecialRequestProcessor

      // The coordinator's processor is used when a coordinator exists and supplies one; otherwise
      // the legacy processor, possibly null, is passed. The platform cast throws
      // ClassCastException unless the session was built with a POSIX platform.
      GrpcIjentApiPosix(
        scope = scope,
        specialRequestProcessor = specialRequestProcessor,
        processExitInfo = mediator.processExit,
        session = this,
        processInfo = processInfo,
        userHome = userHome,
        ijentStub = ijentStub,
        descriptor = descriptor,
        platform = platform as EelPlatform.Posix,
        transportCoordinator = coordinator,
      )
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
  ) : IjentSessionImpl(
    platform = platform,
    binaryPath = binaryPath,
    mediator = mediator,
    processInfo = processInfo,
    userHome = userHome,
    ijentStub = ijentStub,
    coordinator = coordinator,
    legacySpecialRequestProcessor = legacySpecialRequestProcessor,
  ), IjentSession.Windows {
    override val cache: ConcurrentHashMap<EelDescriptor, IjentWindowsApi> = ConcurrentHashMap()

    /**
     * Same per-descriptor caching and processor choice as the POSIX variant, but the cast requires
     * a Windows platform and no transport coordinator is handed on.
     */
    override fun getIjentInstance(descriptor: EelDescriptor): IjentWindowsApi = cache.computeIfAbsent(descriptor) { _ ->
      GrpcIjentApiWindows(
        scope = scope,
        processExitInfo = mediator.processExit,
        session = this,
        processInfo = processInfo,
        userHome = userHome,
        ijentStub = ijentStub,
        descriptor = descriptor,
        platform = platform as EelPlatform.Windows,
        specialRequestProcessor = coordinator?.specialRequestProcessor ?: legacySpecialRequestProcessor,
      )
    }
  }

  /**
   * Gives callers the process scope itself, so coroutines they launch there share its lifetime.
   */
  @DelicateCoroutinesApi
  override val sessionCoroutineScope: IjentScope
    get() = scope

  override fun close() {
    // Cleared first so later getIjentInstance calls no longer return the API objects cached before
    // close.
    cache.clear()
    // UNDISPATCHED runs the body at once on the calling thread, even when the scope is already
    // cancelled, which is why the isActive check follows.
    scope.s.launch(start = CoroutineStart.UNDISPATCHED) {
      if (isActive) {
        // Thrown inside the launched coroutine, so it completes that coroutine exceptionally
        // within the process scope rather than reaching the caller of close.
        throw IjentUnavailableException.ClosedByApplication("$this was explicitly closed")
      }
    }
  }

  /**
   * Check whether the IJent process is still running.
   */
  override val isRunning: Boolean
    get() = when (mediator.processExit.state) {
      // While the process has not exited, the session counts as running only if its scope is also
      // still active.
      SafeDeferred.State.Active -> scope.s.isActive
      is SafeDeferred.State.Finished -> false
    }

  override suspend fun updateLogLevel() {
    // Passes this session's stub and scope to the top-level helper of the same name.
    updateLogLevel(ijentStub, scope)
  }

  /**
   * Sends the request straight through the stub, bypassing the cached API objects.
   */
  @TestOnly
  suspend fun test(request: TestRequest): TestResponse = ijentStub.test(request)
}
