/*
 * Presents a child process started through IJent's gRPC API as an EelWindowsProcess. It wraps the
 * same GrpcIjentChildProcessDelegate as the POSIX variant, but it has no signal-sending member and
 * keeps the delegate private. Instances come only from create, which suspends while it builds the
 * delegate and returns only the interface type.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelProcessManagementApi
import com.intellij.platform.eel.EelWindowsProcess
import com.intellij.platform.eel.SafeDeferred
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.impl.ToJvmConvertableProcess
import com.intellij.platform.ijent.IjentChildProcessScope
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.StartProcessRequest

import org.jetbrains.annotations.ApiStatus

/**
 * The delegate is private here, unlike in the POSIX variant, so other code cannot reach it through
 * this class.
 */
internal class GrpcIjentChildWindowsProcess private constructor(private val delegate: GrpcIjentChildProcessDelegate) : EelWindowsProcess, ToJvmConvertableProcess {
  /**
   * Passes this so the resulting JVM Process is tied to this Eel process object.
   */
  override fun convertToJVMProcess(): Process = delegate.convertToJavaProcess(this)

  @ApiStatus.Experimental
  override suspend fun kill(): Unit = delegate.kill()

  @ApiStatus.Experimental
  override suspend fun interrupt(): Unit = delegate.interrupt()

  /**
   * Forwarded unchanged; the delegate decides what happens when the process has no PTY.
   */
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
     * The return type is EelWindowsProcess rather than this class, so callers do not see the
     * concrete class.
     */
    suspend fun create(
      processScope: IjentChildProcessScope,
      ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
      startProcessRequest: StartProcessRequest,
      processManagement: EelProcessManagementApi? = null
    ): EelWindowsProcess {
      // Uses the same delegate factory as the POSIX variant; only the wrapper type differs by
      // platform.
      val delegate = GrpcIjentChildProcessDelegate.create(processScope, ijentStub, startProcessRequest, processManagement)
      return GrpcIjentChildWindowsProcess(delegate)
    }
  }
}
