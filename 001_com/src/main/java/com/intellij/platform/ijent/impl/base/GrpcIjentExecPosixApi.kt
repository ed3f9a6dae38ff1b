/*
 * Runs processes on a POSIX IJent target over gRPC. Almost every call is forwarded to one
 * GrpcIjentExecApiDelegate. The exception is createExternalCli, which goes through a separate
 * EelExternalCliApi. The constructors chain: the public one parses the binary path and builds the
 * delegate, the private one wraps that same delegate in an ExternalCliCacheDecorator, and the
 * primary one stores both. Spawned children and processManagement share the delegate's
 * processManagementDelegate. A helper maps the machine's login-shell mode to a default
 * environment-variable mode.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelExecApi
import com.intellij.platform.eel.EelPosixProcess
import com.intellij.platform.eel.EelProcessManagementPosixApi
import com.intellij.platform.eel.EelTunnelsApi
import com.intellij.platform.eel.LoginShellSpawner
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.eel.provider.resolveEelMachine
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.LoginShellEnvVarMode
import com.intellij.platform.ijent.loginShellEnvVarMode
import com.intellij.platform.ijent.fs.IjentExecPosixApi
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt

/**
 * POSIX exec API backed by an IJent gRPC connection.
 */
class GrpcIjentExecPosixApi private constructor(
  private val delegate: GrpcIjentExecApiDelegate,
  private val externalCliDelegate: EelExternalCliApi,
  override val descriptor: EelDescriptor,
) : IjentExecPosixApi {
  /**
   * delegate.execute supplies scope, stub and request to this lambda. Each child receives this
   * instance's processManagement, which is already initialised because the lambda only runs after
   * construction.
   */
  override suspend fun spawnProcess(generatedBuilder: EelExecApi.ExecuteProcessOptions): EelPosixProcess =
    delegate.execute(generatedBuilder) { scope, stub, request ->
      GrpcIjentChildPosixProcess.create(scope, stub, request, processManagement)
    }

  /**
   * This is internal and not part of IjentExecPosixApi, so only code in this module can reach it;
   * it only forwards to the delegate.
   */
  internal fun clearCaches() {
    delegate.clearCaches()
  }

  override fun environmentVariables(opts: EelExecApi.EnvironmentVariablesOptions): EelExecApi.EnvironmentVariablesDeferred =
    delegate.environmentVariables(opts)

  override suspend fun findExeFilesInPath(binaryName: String): List<EelPath> = delegate.findExeFilesInPath(binaryName)

  /**
   * This is created once at construction and the same instance is passed to every spawned child
   * process.
   */
  override val processManagement: EelProcessManagementPosixApi = GrpcIjentPosixProcessManagementApi(delegate.processManagementDelegate())

  override suspend fun getUserLoginShell(): EelPath = delegate.getUserLoginShell()

  /**
   * The POSIX side forwards login-shell spawning to the delegate; the Windows counterpart throws
   * instead.
   */
  override suspend fun spawnLoginShell(opts: LoginShellSpawner.LoginShellOptions): LoginShellSpawner.LoginShellHandle =
    delegate.spawnLoginShell(opts)

  override suspend fun createExternalCli(options: EelExecApi.ExternalCliOptions): EelExecApi.ExternalCliEntrypoint =
    externalCliDelegate.createExternalCli(options)

  /**
   * External CLI calls go through the decorator, while every other call uses the bare delegate it
   * wraps.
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
   * The binary path string is parsed against the same descriptor before the delegate is built.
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

  /**
   * Obtain the default mode for fetchLoginShellEnvVariables, derived from the machine's login shell env var mode.
   */
  @Suppress("FunctionName")
  suspend fun _private_useEnvironmentVariableDefaultInFetchLoginShellEnvVariables(): EelExecApi.EnvironmentVariablesOptions.Mode? =
    when (descriptor.resolveEelMachine().loginShellEnvVarMode()) {
      // The when is an exhaustive expression with no else branch, so each mode must map to a value
      // or to null, as here.
      LoginShellEnvVarMode.LOGIN_INTERACTIVE -> null
      LoginShellEnvVarMode.LOGIN_NON_INTERACTIVE -> EelExecApi.EnvironmentVariablesOptions.Mode.DEFAULT
      LoginShellEnvVarMode.LOGIN_INTERACTIVE_SHELL -> EelExecApi.EnvironmentVariablesOptions.Mode.LOGIN_INTERACTIVE_VIA_SHELL
    }
}
