/*
 * Builds the Windows IJent API by handing one gRPC coroutine stub, with the shared coroutine scope
 * and descriptor, to separate exec, file-system and delegate components. Process info is computed
 * once from the info response and the session's remote binary path. Liveness checks and closing go
 * straight to the session, while tunnels and waiting for exit come from a delegate that also holds
 * the process-exit deferred.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelArchiveApi
import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelExecWindowsApi
import com.intellij.platform.eel.EelPlatform
import com.intellij.platform.eel.EelUserWindowsInfo
import com.intellij.platform.eel.SafeDeferred
import com.intellij.platform.eel.impl.base.fs.EelUserWindowsInfoImpl
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.ijent.IjentProcessInfo
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.IjentSession
import com.intellij.platform.ijent.IjentTunnelsWindowsApi
import com.intellij.platform.ijent.IjentWindowsApi
import com.intellij.platform.ijent.fs.IjentFileSystemWindowsApi
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.IjentInfoResponse

internal class GrpcIjentApiWindows(
  coroutineScope: IjentScope,
  processExit: SafeDeferred<Unit>,
  private val session: IjentSession.Windows,
  ijentInfoResponse: IjentInfoResponse,
  userHome: String,
  ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
  descriptor: EelDescriptor,
  platform: EelPlatform.Windows,
  specialRequestProcessor: IjentSpecialRequestProcessor?,
) : IjentWindowsApi {
  val ijentProcessInfo: IjentProcessInfo =
    toIjentProcessInfo(ijentInfoResponse, session.remotePathToBinary)

  override val descriptor: EelDescriptor = descriptor

  override val platform: EelPlatform.Windows = platform

  /**
   * The home path string is parsed against this descriptor, so the resulting EelPath belongs to
   * the same environment as the rest of the API.
   */
  override val userInfo: EelUserWindowsInfo = EelUserWindowsInfoImpl(EelPath.parse(userHome, descriptor))

  private val delegate = GrpcIjentApiDelegate(coroutineScope, platform, processExit, ijentStub, descriptor)

  override val exec: EelExecWindowsApi = GrpcIjentExecWindowsApi(coroutineScope, ijentStub, descriptor)

  /**
   * Reads userInfo, so this initializer must stay below it: Kotlin runs property initializers in
   * declaration order, and an earlier position would see null.
   */
  override val fs: IjentFileSystemWindowsApi = GrpcIjentFileSystemWindowsApi(coroutineScope, userInfo, ijentStub, descriptor, specialRequestProcessor)

  override val tunnels: IjentTunnelsWindowsApi = delegate.tunnels

  /**
   * Not part of the overridden interface. It is built on exec, which must be initialized above it.
   */
  val archive: EelArchiveApi = CommandLineSimulatingArchiveApi(exec)

  override fun isRunning(): Boolean = session.isRunning()

  override fun close(): Unit = session.close()

  override suspend fun waitUntilExit(): Unit = delegate.waitUntilExit()
}
