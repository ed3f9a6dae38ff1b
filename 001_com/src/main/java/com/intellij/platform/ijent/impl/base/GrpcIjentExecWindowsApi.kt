/*
 * Runs processes on a Windows IJent target over gRPC. It uses the same constructor chain and
 * forwarding to GrpcIjentExecApiDelegate as the POSIX variant. Children are created as
 * GrpcIjentChildWindowsProcess, and process management is wrapped in
 * GrpcIjentWindowsProcessManagementApi. Unlike the POSIX class, spawnLoginShell throws, and there
 * is no clearCaches or login-shell mode helper.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelExecApi
import com.intellij.platform.eel.EelProcessManagementWindowsApi
import com.intellij.platform.eel.EelTunnelsApi
import com.intellij.platform.eel.EelWindowsProcess
import com.intellij.platform.eel.LoginShellSpawner
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.fs.IjentExecWindowsApi
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt

/**
 * Like [GrpcIjentExecPosixApi], but for Windows targets.
 */
class GrpcIjentExecWindowsApi private constructor(
  private val delegate: GrpcIjentExecApiDelegate,
  private val externalCliDelegate: EelExternalCliApi,
  override val descriptor: EelDescriptor,
) : IjentExecWindowsApi {
  /**
   * The factory lambda gives each Windows child this instance's processManagement, so children
   * share the delegate's processManagementDelegate.
   */
  override suspend fun spawnProcess(generatedBuilder: EelExecApi.ExecuteProcessOptions): EelWindowsProcess =
    delegate.execute(generatedBuilder) { scope, stub, request ->
      GrpcIjentChildWindowsProcess.create(scope, stub, request, processManagement)
    }

  override fun environmentVariables(opts: EelExecApi.EnvironmentVariablesOptions): EelExecApi.EnvironmentVariablesDeferred =
    delegate.environmentVariables(opts)

  override suspend fun findExeFilesInPath(binaryName: String): List<EelPath> =
    delegate.findExeFilesInPath(binaryName)

  /**
   * This is built once from the delegate's processManagementDelegate() and reused for every
   * spawned process.
   */
  override val processManagement: EelProcessManagementWindowsApi = GrpcIjentWindowsProcessManagementApi(delegate.processManagementDelegate())

  /**
   * Looking up the login shell is still forwarded, even though spawning one is not supported here.
   */
  override suspend fun getUserLoginShell(): EelPath = delegate.getUserLoginShell()

  /**
   * Not supported for Windows targets; always throws [UnsupportedOperationException].
   */
  override suspend fun spawnLoginShell(opts: LoginShellSpawner.LoginShellOptions): LoginShellSpawner.LoginShellHandle =
    throw UnsupportedOperationException("spawnLoginShell is not yet implemented for Windows ijent targets")

  override suspend fun createExternalCli(options: EelExecApi.ExternalCliOptions): EelExecApi.ExternalCliEntrypoint =
    externalCliDelegate.createExternalCli(options)

  /**
   * This wraps the delegate in an ExternalCliCacheDecorator, so only createExternalCli routes
   * through the wrapper.
   */
  private constructor(
    coroutineScope: IjentScope,
    delegate: GrpcIjentExecApiDelegate,
    descriptor: EelDescriptor,
  ) : this(
    delegate,
    ExternalCliCacheDecorator(coroutineScope, delegate),
    descriptor,
  )

  /**
   * ijentBinaryPath is parsed with EelPath.parse against the descriptor before the shared delegate
   * is constructed.
   */
  constructor(
    coroutineScope: IjentScope,
    ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
    descriptor: EelDescriptor,
    ijentBinaryPath: String,
    tunnels: EelTunnelsApi,
  ) : this(
    coroutineScope,
    GrpcIjentExecApiDelegate(coroutineScope, ijentStub, descriptor, EelPath.parse(ijentBinaryPath, descriptor), tunnels),
    descriptor,
  )
}
