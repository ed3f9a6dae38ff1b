// Stand-in for the IDE host's remote agent session: a connected agent, the APIs it hands out per descriptor, and its log levels.
package com.intellij.platform.ijent

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelPlatform
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.flow.StateFlow
import java.util.UUID

interface IjentSession {
  val platform: EelPlatform

  val remotePathToBinary: String

  val transportConnected: StateFlow<Boolean>

  val ijentProcessInfo: IjentProcessInfo

  @DelicateCoroutinesApi
  val sessionCoroutineScope: IjentScope

  fun getIjentInstance(descriptor: EelDescriptor): IjentApi

  fun close()

  fun isRunning(): Boolean

  suspend fun updateLogLevel()

  suspend fun setParentProcessToWatch(pid: Long)

  interface Posix : IjentSession {
    override fun getIjentInstance(descriptor: EelDescriptor): IjentPosixApi

    suspend fun requestHyperVTransports(vmId: UUID): Boolean
  }

  interface Windows : IjentSession {
    override fun getIjentInstance(descriptor: EelDescriptor): IjentWindowsApi
  }

  enum class LogLevel { INFO, DEBUG, TRACE }
}
