package com.intellij.clouds.docker.gateway.ijent

import com.intellij.docker.agent.util.safeCatching
import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.listenOnUnixSocket
import com.intellij.platform.eel.provider.utils.asOutputStream
import com.intellij.platform.eel.provider.utils.consumeAsInputStream
import com.intellij.ssh.impl.sshj.forwardOneQuery
import com.intellij.util.io.DataOutputStream
import com.intellij.util.io.computeDetached
import com.jcraft.jsch.agentproxy.AgentProxyException
import com.jcraft.jsch.agentproxy.Connector
import java.io.Closeable
import java.io.DataInputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal object SshAuthSocketForwarder {
  val logger: Logger = Logger.getInstance(SshAuthSocketForwarder::class.java)
}

/**
 * Listens on a Unix socket of [this][EelApi] and forwards the queries that arrive through it
 * to the local SSH agent [agent].
 *
 * @return the path of the socket and the closeable that stops the forwarding.
 */
internal suspend fun EelApi.forwardLocalSshAgent(agent: Connector, scope: CoroutineScope): Pair<String, Closeable> {
  val (socketPath, tx, rx) = tunnels.listenOnUnixSocket().prefix("ijent-").suffix(".sock").eelIt()
  val inputStream = DataInputStream(rx.consumeAsInputStream())
  val outputStream = DataOutputStream(tx.asOutputStream())
  val job = scope.launch {
    try {
      computeDetached {
        safeCatching {
          while (isActive) {
            // The query blocks on stream reads and writes, so it runs on the IO dispatcher.
            // isActive is checked only between queries.
            val active = withContext(Dispatchers.IO) { serveOneQuery(agent, inputStream, outputStream) }
            if (!active) break
          }
        }.onFailure { SshAuthSocketForwarder.logger.debug(it) }
      }
    }
    finally {
      // Runs on normal end, failure and cancellation alike, so the socket's channels are closed
      // whichever way the loop stops; tx is closed first, then the output and input streams.
      inputStream.use {
        outputStream.use {
          tx.close(null)
        }
      }
    }
  }
  // Closing only cancels the job; the finally block above then releases the streams.
  return socketPath.toString() to Closeable { job.cancel() }
}

/**
 * Forwards one query read from [rx] to the local SSH agent and sends its response back through [tx].
 *
 * @return false if the connection is closed and no more queries can be served.
 */
private fun serveOneQuery(agent: Connector, rx: DataInputStream, tx: DataOutputStream): Boolean {
  try {
    forwardOneQuery(agent, rx, tx)
  }
  catch (e: AgentProxyException) {
    // A failed query gets a failure reply and doesn't end the forwarding, so it's worth to keep listening.
    SshAuthSocketForwarder.logger.warn("The local SSH agent failed to answer a forwarded query", e)
    tx.writeInt(1)
    tx.writeByte(5)  // SSH_AGENT_FAILURE
    tx.flush()
    return true
  }
  catch (e: IOException) {
    // Unlike an agent failure, an I/O error means the channel is gone, so the loop stops.
    SshAuthSocketForwarder.logger.debug("The forwarded SSH agent connection is closed", e)
    return false
  }
  return true
}
