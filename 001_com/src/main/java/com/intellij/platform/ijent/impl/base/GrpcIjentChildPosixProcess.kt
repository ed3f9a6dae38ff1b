/*
 * Presents a child process started through IJent's gRPC API as a POSIX EelPosixProcess. Every
 * member forwards to one GrpcIjentChildProcessDelegate, which holds the pid, the stdio channels,
 * the exit code and the control calls. The constructor is private, so instances come only from
 * create, which suspends while it builds the delegate from the start request.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelPosixProcess
import com.intellij.platform.eel.EelProcessManagementApi
import com.intellij.platform.eel.SafeDeferred
import com.intellij.platform.eel.UnixSignal
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.impl.ToJvmConvertableProcess
import com.intellij.platform.ijent.IjentChildProcessScope
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.StartProcessRequest

import org.jetbrains.annotations.ApiStatus

/**
 * Internal so code elsewhere in this module can reach the shared delegate directly.
 */
internal class GrpcIjentChildPosixProcess private constructor(
  internal val delegate: GrpcIjentChildProcessDelegate
) : EelPosixProcess, ToJvmConvertableProcess {
  /**
   * Passes this so the resulting JVM Process is tied to this Eel process object.
   */
  override fun convertToJVMProcess(): Process = delegate.convertToJavaProcess(this)

  /**
   * POSIX-only signal sending; the Windows wrapper over the same delegate has no such member.
   */
  @ApiStatus.Experimental
  override suspend fun sendSignal(sig: UnixSignal): Unit = delegate.sendSignal(sig)

  @ApiStatus.Experimental
  override suspend fun kill(): Unit = delegate.kill()

  @ApiStatus.Experimental
  override suspend fun interrupt(): Unit = delegate.interrupt()

  @ApiStatus.Experimental
  override suspend fun resizePty(columns: Int, rows: Int): Unit = delegate.resizePty(columns, rows)

  @get:ApiStatus.Experimental
  override val pid: EelApi.Pid
    get() = delegate.pid

  @get:ApiStatus.Experimental
  override val stdin: EelSendChannel
    get() = delegate.stdin

  @get:ApiStatus.Experimental
  override val stdout: EelReceiveChannel
    get() = delegate.stdout

  @get:ApiStatus.Experimental
  override val stderr: EelReceiveChannel
    get() = delegate.stderr

  @get:ApiStatus.Experimental
  override val exitCode: SafeDeferred<Int>
    get() = delegate.exitCode


  companion object {
    /**
     * processManagement is optional and defaults to null; it is handed unchanged to the delegate.
     */
    suspend fun create(
      processScope: IjentChildProcessScope,
      ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
      startProcessRequest: StartProcessRequest,
      processManagement: EelProcessManagementApi? = null
    ): GrpcIjentChildPosixProcess {
      // The delegate is complete before the wrapper exists, so a failure here means no process
      // object is returned.
      val delegate = GrpcIjentChildProcessDelegate.create(processScope, ijentStub, startProcessRequest, processManagement)
      return GrpcIjentChildPosixProcess(delegate)
    }
  }
}
