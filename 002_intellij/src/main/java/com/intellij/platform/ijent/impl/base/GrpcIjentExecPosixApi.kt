/*
 * Implements the POSIX process API over the agent's gRPC stub by forwarding every call to one
 * GrpcIjentExecApiDelegate. Spawning passes the POSIX child-process factory, so the delegate's
 * generic launch returns an EelPosixProcess. The public constructor builds the delegate. The
 * private constructor then hands that same instance both to this class and to
 * ExternalCliCacheDecorator, so external-CLI creation and plain execution share one delegate.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelExecApi
import com.intellij.platform.eel.EelExecPosixApi
import com.intellij.platform.eel.EelPosixProcess
import com.intellij.platform.eel.ExecuteProcessException
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.eel.provider.LoginShellEnvVarMode
import com.intellij.platform.eel.provider.loginShellEnvVarMode
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt

internal class GrpcIjentExecPosixApi private constructor(
  private val delegate: GrpcIjentExecApiDelegate,
  private val externalCliDelegate: EelExternalCliApi,
  override val descriptor: EelDescriptor,
) : EelExecPosixApi {
  constructor(
    coroutineScope: IjentScope,
    ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
    descriptor: EelDescriptor,
  ) : this(coroutineScope, GrpcIjentExecApiDelegate(coroutineScope, ijentStub, descriptor), descriptor)

  /**
   * This step lets the delegate be built once and passed twice, since the primary constructor
   * needs it both directly and inside the decorator.
   */
  private constructor(coroutineScope: IjentScope,
                      delegate: GrpcIjentExecApiDelegate,
                      descriptor: EelDescriptor,
  ) : this(delegate, ExternalCliCacheDecorator(coroutineScope, delegate), descriptor)

  @Throws(ExecuteProcessException::class)
  override suspend fun spawnProcess(generatedBuilder: ExecuteProcessOptions): EelPosixProcess =
    delegate.execute(generatedBuilder, GrpcIjentChildPosixProcess::create)

  override fun environmentVariables(opts: EnvironmentVariablesOptions): EnvironmentVariablesDeferred =
    delegate.environmentVariables(opts)

  override suspend fun findExeFilesInPath(binaryName: String): List<EelPath> =
    delegate.findExeFilesInPath(binaryName)

  override suspend fun createExternalCli(options: EelExecApi.ExternalCliOptions): EelExecApi.ExternalCliEntrypoint =
    externalCliDelegate.createExternalCli(options)

  // True when the login shell environment is fetched in non-interactive mode.
  fun _private_useEnvironmentVariableDefaultInFetchLoginShellEnvVariables(): Boolean =
    when (loginShellEnvVarMode()) {
      LoginShellEnvVarMode.LOGIN_INTERACTIVE -> false
      LoginShellEnvVarMode.LOGIN_NON_INTERACTIVE -> true
    }
}
