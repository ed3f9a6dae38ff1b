// Stand-in for the thin client's connection flow: a loop that connects to the backend a link names (a socket at the link's host and port), holds the connection, and connects again when it drops.
package com.intellij.platform.frontend.split.link

import com.intellij.platform.split.connection.comms.state.ConnectionStateKind
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import kotlin.concurrent.thread
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

class ConnectionFlowManager {
  val connectionState = MutableStateFlow<ConnectionStateKind>(ConnectionStateKind.Connecting)

  fun createConnectionLoop(userName: String, handling: LinkConnectionHandling): ConnectionLoop = ConnectionLoop(this, handling)

  companion object {
    val instance = ConnectionFlowManager()
  }
}

class ConnectionLoop internal constructor(private val manager: ConnectionFlowManager, private val handling: LinkConnectionHandling) {
  private val links = Channel<URI>(Channel.CONFLATED)
  private val connected = MutableStateFlow<URI?>(null)
  @Volatile private var socket: Socket? = null
  @Volatile private var reconnect = true

  /** The link of the backend the client is connected to, null while it is not. */
  val connectedTo: StateFlow<URI?> = connected

  /** Connects to the backend of [link], leaving the backend it is connected to. */
  fun newConnection(link: URI) {
    links.trySend(link)
    socket?.close()
  }

  /** Leaves the backend; connects to it again only when [reconnect], else waits for a new link. */
  fun requestDisconnect(reconnect: Boolean) {
    this.reconnect = reconnect
    socket?.close()
  }

  suspend fun runConnectionTrackerLoop(scope: CoroutineScope) {
    manager.connectionState.value = ConnectionStateKind.Connecting
    var initial = true
    var link = links.receive()
    try {
      while (true) {
        val connection = try {
          withContext(Dispatchers.IO) { Socket().apply { connect(InetSocketAddress(link.host, link.port), 10_000) } }
        }
        catch (e: IOException) {
          manager.connectionState.value = ConnectionStateKind.Connecting
          handling.handleConnectionFailure(e, initial)
          link = links.receive()
          continue
        }
        initial = false
        reconnect = true
        hold(connection, link)
        link = links.tryReceive().getOrNull() ?: if (reconnect) link else links.receive()
      }
    }
    finally {
      manager.connectionState.value = ConnectionStateKind.Terminated
    }
  }

  /** Holds [connection] until the backend or the client closes it. */
  private suspend fun hold(connection: Socket, link: URI) {
    val closed = CompletableDeferred<Unit>()
    socket = connection
    connected.value = link
    manager.connectionState.value = ConnectionStateKind.Connected
    thread(isDaemon = true, name = "connection to $link") {
      try {
        connection.getInputStream().use { while (it.read() >= 0) continue }
      }
      catch (_: IOException) {
      }
      closed.complete(Unit)
    }
    try {
      closed.await()
    }
    finally {
      connection.close()
      socket = null
      connected.value = null
      manager.connectionState.value = ConnectionStateKind.Connecting
    }
  }
}
