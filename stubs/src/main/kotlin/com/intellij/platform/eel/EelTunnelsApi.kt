// Stand-in for the IDE host's environment API (eel): TCP connections and unix sockets of an environment, reached from the IDE.
package com.intellij.platform.eel

import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.path.EelPath
import kotlinx.coroutines.channels.ReceiveChannel
import java.io.IOException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

enum class EelIpPreference { PREFER_V4, PREFER_V6, USE_SYSTEM_DEFAULT }

/** A connection that could not be made. */
abstract class EelConnectionError(message: String) : IOException(message) {
  class UnknownFailure(message: String) : EelConnectionError(message)
}

interface EelTunnelsApi {
  val descriptor: EelDescriptor

  /** Socket options a caller may set; the agent's protocol carries none. */
  interface ConfigurableClientSocket
  interface ConfigurableServerSocket

  interface Connection {
    val sink: EelSendChannel
    val source: EelReceiveChannel
  }

  interface ConnectionAcceptor {
    val incomingConnections: ReceiveChannel<Connection>
    val boundAddress: ResolvedSocketAddress

    suspend fun close()
  }

  interface ResolvedSocketAddress {
    val port: UShort
  }

  /** A host and port as the environment sees them. */
  class HostAddress(val hostname: String, val port: UShort) {
    class Builder(private val port: UShort) {
      private var hostname = "localhost"

      fun hostname(hostname: String): Builder = apply { this.hostname = hostname }

      fun build(): HostAddress = HostAddress(hostname, port)
    }
  }

  class GetConnectionToRemotePortArgs(
    val hostname: String,
    val port: UShort,
    val protocolPreference: EelIpPreference = EelIpPreference.USE_SYSTEM_DEFAULT,
    val timeout: Duration = 10.seconds,
    val configureSocketBeforeConnection: ConfigurableClientSocket.() -> Unit = {},
  )

  class GetAcceptorForRemotePort(
    val hostname: String = "localhost",
    val port: UShort = 0u,
    val protocolPreference: EelIpPreference = EelIpPreference.USE_SYSTEM_DEFAULT,
    val timeout: Duration = 10.seconds,
    val configureServerSocket: ConfigurableServerSocket.() -> Unit = {},
  )

  interface ListenOnUnixSocketResult {
    val unixSocketPath: EelPath
    val tx: EelSendChannel
    val rx: EelReceiveChannel

    operator fun component1(): EelPath = unixSocketPath
    operator fun component2(): EelSendChannel = tx
    operator fun component3(): EelReceiveChannel = rx
  }

  class ListenOnUnixSocketTemporaryPathOptions(val parentDirectory: EelPath? = null, val prefix: String = "", val suffix: String = "")

  /** A failure of a connection after it was made. */
  sealed class RemoteNetworkException(message: String) : IOException(message) {
    class ConnectionReset : RemoteNetworkException("Connection reset")
    class UnknownFailure(message: String) : RemoteNetworkException(message)
  }

  suspend fun getConnectionToRemotePort(args: GetConnectionToRemotePortArgs): Connection

  suspend fun getAcceptorForRemotePort(args: GetAcceptorForRemotePort): ConnectionAcceptor
}

interface EelTunnelsPosixApi : EelTunnelsApi {
  suspend fun listenOnUnixSocket(fixedPath: EelPath): EelTunnelsApi.ListenOnUnixSocketResult

  suspend fun listenOnUnixSocket(temporaryPathOptions: EelTunnelsApi.ListenOnUnixSocketTemporaryPathOptions): EelTunnelsApi.ListenOnUnixSocketResult
}

interface EelTunnelsWindowsApi : EelTunnelsApi
