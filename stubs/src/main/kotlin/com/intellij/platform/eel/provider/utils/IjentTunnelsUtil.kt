// Stand-in for the IDE host's environment API (eel): a local port whose connections an environment carries to a host:port it sees.
package com.intellij.platform.eel.provider.utils

import com.intellij.platform.eel.EelTunnelsApi
import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.channels.sendWholeBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.nio.ByteBuffer

object IjentTunnelsUtil {
  /** Listens on the loopback [localPort] for as long as [scope] lives; each connection is carried to [address] through [tunnels]. */
  suspend fun forwardLocalPort(scope: CoroutineScope, tunnels: EelTunnelsApi, localPort: Int, address: EelTunnelsApi.HostAddress) {
    val server = ServerSocket().apply { reuseAddress = true; bind(InetSocketAddress(InetAddress.getLoopbackAddress(), localPort)) }
    scope.coroutineContext[kotlinx.coroutines.Job]?.invokeOnCompletion { server.close() }
    scope.launch(Dispatchers.IO) {
      while (!server.isClosed) {
        val socket = runCatching { server.accept() }.getOrNull() ?: break
        launch {
          socket.use {
            val connection = tunnels.getConnectionToRemotePort(EelTunnelsApi.GetConnectionToRemotePortArgs(address.hostname, address.port))
            val toRemote = launch {
              val buffer = ByteArray(65536)
              while (true) {
                val n = runInterruptible { socket.getInputStream().read(buffer) }
                if (n < 0) break
                connection.sink.sendWholeBuffer(ByteBuffer.wrap(buffer, 0, n))
              }
              connection.sink.close(null)
            }
            val buffer = ByteBuffer.allocate(65536)
            while (connection.source.receive(buffer) != ReadResult.EOF) {
              socket.getOutputStream().write(buffer.array(), 0, buffer.position())
              buffer.clear()
            }
            toRemote.cancel()
          }
        }
      }
    }
  }
}
