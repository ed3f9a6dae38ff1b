/*
 * Wraps the delegate the same way as the POSIX variant, but as a Windows process. Creation goes
 * only through the suspending create, state is read from the delegate once at construction, and
 * each operation forwards unchanged. Unlike the POSIX wrapper, it declares no terminate, so
 * stopping goes through interrupt or kill.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelWindowsProcess
import com.intellij.platform.eel.SafeDeferred
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.StartProcessRequest

internal class GrpcIjentChildWindowsProcess private constructor(
  private val delegate: GrpcIjentChildProcessDelegate,
) : EelWindowsProcess {

  companion object {
    suspend fun create(
      parentCoroutineScope: IjentScope,
      ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
      startProcessRequest: StartProcessRequest,
    ): EelWindowsProcess {
      val delegate = GrpcIjentChildProcessDelegate.create(parentCoroutineScope, ijentStub, startProcessRequest)
      // Reached only after the delegate has started the process. A failure there propagates before
      // any wrapper exists.
      return GrpcIjentChildWindowsProcess(delegate)
    }
  }

  override val pid: EelApi.Pid = delegate.pid

  override val stdin: EelSendChannel = delegate.stdin

  override val stdout: EelReceiveChannel = delegate.stdout

  override val stderr: EelReceiveChannel = delegate.stderr

  override val exitCode: SafeDeferred<Int> = delegate.exitCode

  /**
   * As in the POSIX wrapper, the delegate converts using this Windows-typed instance.
   */
  override fun convertToJavaProcess(): Process = delegate.convertToJavaProcess(this)

  override suspend fun resizePty(columns: Int, rows: Int) = delegate.resizePty(columns, rows)

  override suspend fun interrupt() = delegate.interrupt()

  override suspend fun kill() = delegate.kill()
}
