/*
 * Exposes one IJent agent on a Windows machine as an IjentWindowsApi built over a gRPC coroutine
 * stub and an open session. Construction builds each sub-API eagerly: a shared
 * GrpcIjentApiDelegate supplies the tunnels that both exec and tunnels use, fs gets the parsed
 * user info, and http is layered on exec. Kotlin runs property initializers in declaration order,
 * so moving userInfo, delegate or exec below a property that reads it would pass null. Lifecycle
 * calls split: isRunning and close go to the session, while waitUntilExit and testRequest go
 * through the delegate.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelArchiveApi
import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelHttpApi
import com.intellij.platform.eel.EelMachine
import com.intellij.platform.eel.EelPlatform
import com.intellij.platform.eel.EelUserWindowsInfo
import com.intellij.platform.eel.SafeDeferred
import com.intellij.platform.eel.impl.base.CurlEelHttpApi
import com.intellij.platform.eel.impl.base.fs.EelUserWindowsInfoImpl
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.eel.provider.getResolvedEelMachine
import com.intellij.platform.ijent.IjentProcessInfo
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.IjentSession
import com.intellij.platform.ijent.IjentTunnelsWindowsApi
import com.intellij.platform.ijent.IjentWindowsApi
import com.intellij.platform.ijent.fs.IjentExecWindowsApi
import com.intellij.platform.ijent.fs.IjentFileSystemWindowsApi
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.IjentInfoResponse

import io.grpc.ClientInterceptor

import org.jetbrains.annotations.TestOnly

internal class GrpcIjentApiWindows(
  private val coroutineScope: IjentScope,
  private val processExit: SafeDeferred<Unit>,
  private val session: IjentSession.Windows,
  private val ijentInfoResponse: IjentInfoResponse,
  private val userHome: String,
  private val ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  override val descriptor: EelDescriptor,
  override val platform: EelPlatform.Windows,
  private val specialRequestProcessor: IjentSpecialRequestProcessor?,
) : IjentWindowsApi {
  /**
   * Must stay above fs, which receives this value as its user.
   */
  override val userInfo: EelUserWindowsInfo
    = EelUserWindowsInfoImpl(EelPath.parse(userHome, descriptor))

  /**
   * Must stay above exec and tunnels, which both read delegate.tunnels, so the two share one
   * tunnels instance.
   */
  internal val delegate: GrpcIjentApiDelegate
    = GrpcIjentApiDelegate(coroutineScope, platform, processExit, ijentStub, descriptor)

  override val exec: IjentExecWindowsApi
    = GrpcIjentExecWindowsApi(coroutineScope = coroutineScope,
                              ijentStub = ijentStub,
                              descriptor = descriptor,
                              ijentBinaryPath = session.remotePathToBinary,
                              tunnels = delegate.tunnels)
  /**
   * Unchecked cast: throws ClassCastException at construction if the delegate, built with a
   * Windows platform here, returns a non-Windows tunnels object.
   */
  override val tunnels: IjentTunnelsWindowsApi
    = delegate.tunnels as IjentTunnelsWindowsApi

  override val fs: IjentFileSystemWindowsApi
    = GrpcIjentFileSystemWindowsApi(coroutineScope = coroutineScope,
                                    user = userInfo,
                                    ijentStub = ijentStub,
                                    descriptor = descriptor,
                                    specialRequestProcessor = specialRequestProcessor)

  override val archive: EelArchiveApi
    = IjentNativeArchiveApi(coroutineScope, ijentStub)

  /**
   * Built on exec, so it must be declared after exec.
   */
  override val http: EelHttpApi
    = CurlEelHttpApi(exec)

  /**
   * Resolved again on each access rather than cached; throws IllegalStateException with the
   * descriptor in the message when nothing is resolved.
   */
  override val machine: EelMachine get() = checkNotNull(getResolvedEelMachine(descriptor)) {
    "No EelMachine resolved for descriptor: $descriptor"
  }

  override val ijentProcessInfo: IjentProcessInfo
    get() = session.ijentProcessInfo

  override fun isRunning(): Boolean = session.isRunning()

  /**
   * Only the session is closed here; the sub-APIs are not closed one by one.
   */
  override fun close() {
    session.close()
  }

  override suspend fun waitUntilExit() {
    delegate.waitUntilExit()
  }

  override suspend fun testRequest(data: String): String {
    return delegate.testRequest(data)
  }

  /**
   * Returns a new instance whose sub-APIs are all rebuilt over the intercepted stub, but it shares
   * the session, scope and processExit with this one, so closing either closes the same session.
   */
  @TestOnly
  internal fun withGrpcClientInterceptor(interceptor: ClientInterceptor): GrpcIjentApiWindows {
    return GrpcIjentApiWindows(coroutineScope = coroutineScope,
                               processExit = processExit,
                               session = session,
                               ijentInfoResponse = ijentInfoResponse,
                               userHome = userHome,
                               ijentStub = ijentStub.withInterceptors(interceptor),
                               descriptor = descriptor,
                               platform = platform,
                               specialRequestProcessor = specialRequestProcessor)
  }
}
