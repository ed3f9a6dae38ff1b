// Stand-in for the IDE host's environment API (eel): a started process of another environment, its management and login shells.
package com.intellij.platform.eel

import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel

interface EelPosixProcess : EelProcess {
  val pid: EelApi.Pid
  override val stdin: EelSendChannel
  override val stdout: EelReceiveChannel
  val stderr: EelReceiveChannel
  override val exitCode: SafeDeferred<Int>

  suspend fun kill()

  suspend fun interrupt()

  suspend fun sendSignal(sig: UnixSignal)

  @Throws(EelProcess.ResizePtyError::class)
  suspend fun resizePty(columns: Int, rows: Int)
}

interface EelWindowsProcess : EelProcess {
  val pid: EelApi.Pid
  override val stdin: EelSendChannel
  override val stdout: EelReceiveChannel
  val stderr: EelReceiveChannel
  override val exitCode: SafeDeferred<Int>

  suspend fun kill()

  suspend fun interrupt()

  @Throws(EelProcess.ResizePtyError::class)
  suspend fun resizePty(columns: Int, rows: Int)
}

/** A process could not start: the errno of the environment and its message. */
class ExecuteProcessException(val errno: Int, message: String) : Exception(message)

typealias UnixSignal = com.intellij.execution.process.UnixSignal

interface EelProcessManagementApi

interface EelProcessManagementPosixApi : EelProcessManagementApi

interface EelProcessManagementWindowsApi : EelProcessManagementApi

interface LoginShellSpawner {
  class LoginShellOptions

  interface LoginShellHandle
}
