// Stand-in for the IDE host's remote agent API: the environment API of a connected agent, as a session hands it out.
package com.intellij.platform.ijent

import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelArchiveApi
import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelHttpApi
import com.intellij.platform.eel.EelMachine
import com.intellij.platform.eel.EelPlatform
import com.intellij.platform.eel.EelTunnelsApi
import com.intellij.platform.eel.EelUserInfo
import com.intellij.platform.eel.EelUserPosixInfo
import com.intellij.platform.eel.EelUserWindowsInfo
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.ijent.fs.IjentExecPosixApi
import com.intellij.platform.ijent.fs.IjentExecWindowsApi
import com.intellij.platform.ijent.fs.IjentFileSystemPosixApi
import com.intellij.platform.ijent.fs.IjentFileSystemWindowsApi
import java.util.UUID

interface IjentApi : EelApi {
  override val descriptor: EelDescriptor

  override val platform: EelPlatform

  override val userInfo: EelUserInfo

  override val tunnels: EelTunnelsApi

  val archive: EelArchiveApi

  val http: EelHttpApi

  val machine: EelMachine

  val ijentProcessInfo: IjentProcessInfo

  fun isRunning(): Boolean

  fun close()

  suspend fun waitUntilExit()

  suspend fun testRequest(data: String): String
}

interface IjentPosixApi : IjentApi {
  override val platform: EelPlatform.Posix
  override val userInfo: EelUserPosixInfo
  override val exec: IjentExecPosixApi
  override val fs: IjentFileSystemPosixApi
  override val tunnels: IjentTunnelsPosixApi

  suspend fun requestHyperVTransports(vmId: UUID): Boolean

  suspend fun requestUnixSockets(): IjentTransportUnixSockets?

  fun addGrpcChannel(input: EelReceiveChannel, output: EelSendChannel)

  fun addSpecialChannel(input: EelReceiveChannel, output: EelSendChannel)

  data class IjentTransportUnixSockets(val grpcSocketPath: EelPath, val binarySocketPath: EelPath?)
}

interface IjentWindowsApi : IjentApi {
  override val platform: EelPlatform.Windows
  override val userInfo: EelUserWindowsInfo
  override val exec: IjentExecWindowsApi
  override val fs: IjentFileSystemWindowsApi
  override val tunnels: IjentTunnelsWindowsApi
}
