/*
 * Forwards ports of the remote environment to a local host and port. open asks the tunnels API for
 * an acceptor on the remote port, records it under a key built from the bound port, and loops over
 * its incoming connections in the given scope. Each connection gets a child coroutine that opens a
 * local socket and hands both ends to carry. Removing or closing an acceptor takes it out of the
 * map before it is closed.
 */
package com.intellij.ssh.impl.eel.tunnels

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelTunnelsApi
import com.intellij.ssh.SshTunnelAlreadyRegisteredException
import java.io.IOException
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Ports of the remote environment whose connections are carried to localHost:localPort here. The keys are the
 * forwarding list's entries, `R:remoteHost:remotePort:localHost:localPort`.
 */
internal class EelRemoteForwarderCollection(private val eel: EelApi, private val scope: CoroutineScope, private val name: String) {
  private val forwarders = ConcurrentHashMap<String, EelTunnelsApi.ConnectionAcceptor>()

  fun create(localHost: String, localPort: Int, remoteHost: String, remotePort: Int) {
    open(localHost, localPort, remoteHost, remotePort)
  }

  fun createWithRandomRemotePort(localHost: String, localPort: Int, remoteHost: String): Int = open(localHost, localPort, remoteHost, 0)

  private fun open(localHost: String, localPort: Int, remoteHost: String, remotePort: Int): Int {
    // As with local tunnels, only a fixed port is checked; 0 lets the remote side choose the port.
    if (remotePort != 0 && forwarders.keys.any { it.startsWith("R:$remoteHost:$remotePort:") }) {
      throw SshTunnelAlreadyRegisteredException("Tunnel from $remoteHost:$remotePort of $name is already open")
    }
    // Blocks the caller until the acceptor exists, so the bound port can be returned.
    val acceptor = runBlockingMaybeCancellable {
      eel.tunnels.getAcceptorForRemotePort(EelTunnelsApi.GetAcceptorForRemotePort(remoteHost, remotePort.toUShort()))
    }
    val boundPort = acceptor.boundAddress.port.toInt()
    val key = "R:$remoteHost:$boundPort:$localHost:$localPort"
    forwarders[key] = acceptor
    scope.launch(Dispatchers.IO) {
      try {
        for (connection in acceptor.incomingConnections) {
          launch {
            val socket = try {
              Socket(localHost, localPort)
            }
            catch (e: IOException) {
              LOG.debug("A connection of tunnel $key of $name failed: $e")
              // When the local target can't be reached, both halves of the remote connection are
              // closed, so the remote peer is not left waiting.
              connection.sink.close(null)
              connection.source.closeForReceive()
              return@launch
            }
            carry("$key of $name", { socket }) { connection }
          }
        }
      }
      finally {
        // Drops the key only while it still maps to this acceptor.
        forwarders.remove(key, acceptor)
        LOG.debug("Tunnel $key of $name is closed")
      }
    }
    return boundPort
  }

  /** By the remote port alone, as the SSH backend does: [remoteHost] is the default host, not a filter. */
  fun remove(remoteHost: String, remotePort: Int) = closeAll { it.split(':')[2] == remotePort.toString() }

  fun get(): MutableList<String> = forwarders.keys.toMutableList()

  fun close() = closeAll { true }

  private fun closeAll(filter: (String) -> Boolean) {
    val closed = forwarders.keys.filter(filter).mapNotNull { key -> forwarders.remove(key) }
    if (closed.isNotEmpty()) runBlocking { closed.forEach { it.close() } }
  }
}

/**
 * Private to this file, so it doesn't clash with the LOG of the local forwarders.
 */
private val LOG = logger<EelRemoteForwarderCollection>()
