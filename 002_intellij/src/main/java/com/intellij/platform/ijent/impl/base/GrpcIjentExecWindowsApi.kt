/*
 * Implements the Windows process API over the agent's gRPC stub by forwarding every call to one
 * GrpcIjentExecApiDelegate. Spawning passes the Windows child-process factory, so launched
 * processes come back as EelWindowsProcess. External-CLI creation goes through an
 * ExternalCliCacheDecorator that wraps the same delegate instance.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelExecApi
import com.intellij.platform.eel.EelExecWindowsApi
import com.intellij.platform.eel.EelWindowsProcess
import com.intellij.platform.eel.ExecuteProcessException
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt

internal class GrpcIjentExecWindowsApi private constructor(
  private val delegate: GrpcIjentExecApiDelegate,
  private val externalCliDelegate: EelExternalCliApi,
  override val descriptor: EelDescriptor,
) : EelExecWindowsApi {
  constructor(
    coroutineScope: IjentScope,
    ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
    descriptor: EelDescriptor,
  ) : this(coroutineScope, GrpcIjentExecApiDelegate(coroutineScope, ijentStub, descriptor), descriptor)

  /**
   * This step lets the delegate be built once and reused both as the primary delegate and inside
   * the decorator.
   */
  private constructor(coroutineScope: IjentScope,
                      delegate: GrpcIjentExecApiDelegate,
                      descriptor: EelDescriptor,
  ) : this(delegate, ExternalCliCacheDecorator(coroutineScope, delegate), descriptor)

  @Throws(ExecuteProcessException::class)
  override suspend fun spawnProcess(generatedBuilder: ExecuteProcessOptions): EelWindowsProcess =
    delegate.execute(generatedBuilder, GrpcIjentChildWindowsProcess::create)

  override fun environmentVariables(opts: EnvironmentVariablesOptions): EnvironmentVariablesDeferred =
    delegate.environmentVariables(opts)

  override suspend fun findExeFilesInPath(binaryName: String): List<EelPath> =
    delegate.findExeFilesInPath(binaryName)

  override suspend fun createExternalCli(options: EelExecApi.ExternalCliOptions): EelExecApi.ExternalCliEntrypoint =
    externalCliDelegate.createExternalCli(options)
}
