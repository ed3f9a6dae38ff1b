/*
 * Presents a generic child-process delegate as a POSIX process. The constructor is private, so
 * instances come only from the suspending create, which starts the process through the delegate
 * before wrapping it. Pid, streams and exit code are read from the delegate once, at construction,
 * and each control call is forwarded unchanged.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelPosixProcess
import com.intellij.platform.eel.SafeDeferred
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.StartProcessRequest

internal class GrpcIjentChildPosixProcess private constructor(
  private val delegate: GrpcIjentChildProcessDelegate,
) : EelPosixProcess {
  companion object {
    /**
     * Any exception thrown while the delegate starts the process propagates from here, and no
     * wrapper is created.
     */
    suspend fun create(
      parentCoroutineScope: IjentScope,
      ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
      startProcessRequest: StartProcessRequest,
    ): EelPosixProcess {
      val delegate = GrpcIjentChildProcessDelegate.create(parentCoroutineScope, ijentStub, startProcessRequest)

      return GrpcIjentChildPosixProcess(delegate)
    }
  }

  override val pid: EelApi.Pid = delegate.pid

  override val stdin: EelSendChannel = delegate.stdin

  override val stdout: EelReceiveChannel = delegate.stdout

  override val stderr: EelReceiveChannel = delegate.stderr

  override val exitCode: SafeDeferred<Int> = delegate.exitCode

  override fun convertToJavaProcess(): Process {
    // The delegate receives this wrapper as the process it converts.
    return delegate.convertToJavaProcess(this)
  }

  override suspend fun resizePty(
    columns: Int,
    rows: Int,
  ) {
    delegate.resizePty(columns, rows)
  }

  override suspend fun interrupt() {
    delegate.interrupt()
  }

  override suspend fun terminate() {
    delegate.terminate()
  }

  override suspend fun kill() {
    delegate.kill()
  }

}
