/*
 * Sets up SSH agent forwarding for a remote environment. If forwarding is enabled and the local
 * agent answers, it opens a Unix socket inside the environment and returns `SSH_AUTH_SOCK`
 * pointing at it. A launched loop accepts connections on that path one at a time. Each connection
 * is served in its own coroutine, which reads length-prefixed agent messages, checks user consent
 * for the operation and forwards the query to the local agent. The agent's answer, or a one-byte
 * failure reply, is written back on the same channel.
 */
package com.intellij.platform.ijent.ssh.impl

import com.intellij.diagnostic.rethrowControlFlowException
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.util.registry.Registry
import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelDescriptorWithSshForwardingEnabled
import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.eel.EelTunnelsApi
import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.SshForwardingConsentPolicy
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelReceiveChannelException
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.listenOnUnixSocket
import com.intellij.platform.eel.impl.base.EelEnvironmentHousekeepingService
import com.intellij.platform.eel.provider.utils.asOutputStream
import com.intellij.platform.ijent.ssh.IjentSshAuthInteraction
import com.intellij.platform.ijent.ssh.SshAgentForwardingConsentRequest
import com.intellij.platform.ijent.ssh.SshAgentForwardingOperation
import com.intellij.ssh.SshConnectionService
import com.intellij.ssh.impl.sshj.forwardOneQuery
import com.intellij.ssh.isAnswering
import com.intellij.util.io.DataOutputStream
import com.intellij.util.io.computeDetached
import com.jcraft.jsch.agentproxy.AgentProxyException
import com.jcraft.jsch.agentproxy.Connector
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.IOException
import java.nio.ByteBuffer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.VisibleForTesting

/**
 * Creates forwarding rooms to the local SSH agent for the environment descriptors
 * implementing [EelDescriptorWithSshForwardingEnabled].
 *
 * A room is a Unix socket created through the [EelTunnelsApi] of the environment.
 * Its full path is exposed in the `SSH_AUTH_SOCK` environment variable.
 * Each connection in the room is handled with its own [ForwardingConnection] object (see also [ForwardingSession]).
 */
internal class IjentSshAgentForwardingService @VisibleForTesting constructor(
  private val agentConnector: () -> Pair<Connector, String>?,
) : EelEnvironmentHousekeepingService {
  /**
   * Takes the connector and its label from the SSH connection service's agent factory; a null
   * result means there is no agent, and prepareEnvironment then returns an empty map.
   */
  constructor() : this(agentConnector = { SshConnectionService.instance.agentProxyConnectorFactory.get() })

  /**
   * Returns the variables to add to the environment; every skipped case returns an empty map, so
   * nothing is exported.
   */
  override suspend fun prepareEnvironment(
    descriptor: EelDescriptor,
    tunnels: EelTunnelsApi,
    coroutineScope: CoroutineScope,
  ): Map<String, String> {
    if (Registry.`is`("ijent.ssh.forwarding.disabled")) return emptyMap()
    if (descriptor !is EelDescriptorWithSshForwardingEnabled) return emptyMap()

    // environments running Windows are not supported
    if (descriptor.osFamily == EelOsFamily.Windows) return emptyMap()

    val (sshAgent, sshAgentLabel) = agentConnector() ?: return emptyMap()
    if (!sshAgent.isAnswering()) {
      logger.info("Ijent ssh forwarding is skipped: the local agent $sshAgentLabel does not answer")
      return emptyMap()
    }
    logger.info("Confirming ijent SSH agent forwarding for $sshAgentLabel")
    // One session is shared by every connection accepted on this socket, so all of them use the
    // same consent policy and consent state.
    val session = ForwardingSession(descriptor.name, sshUserHostPort(descriptor), sshAgentLabel, descriptor.sshForwardingConsent)

    // The first listen creates a socket with a generated name that starts with `ijent-` and ends
    // with `.sock`; later listens reuse its path.
    val serverChannelsApi = tunnels.listenOnUnixSocket().prefix("ijent-").suffix(".sock")
    val (socketPath, tx, rx) = serverChannelsApi.eelIt()
    // The accept loop runs in the caller's scope, so prepareEnvironment returns as soon as the
    // first listener exists.
    coroutineScope.launch {
      initiateConnection(tx, rx, sshAgent, session, coroutineScope)
      // keep accepting new connections on the same socket
      while (isActive) {
        // Listens again on the same path only after the previous initiateConnection returns, so at
        // most one listener is pending at a time.
        val (_, tx2, rx2) = tunnels.listenOnUnixSocket(socketPath)
        initiateConnection(tx2, rx2, sshAgent, session, coroutineScope)
      }
    }

    return mapOf("SSH_AUTH_SOCK" to socketPath.toString())
  }

  private suspend fun initiateConnection(
    tx: EelSendChannel,
    rx: EelReceiveChannel,
    sshAgent: Connector,
    session: ForwardingSession,
    coroutineScope: CoroutineScope,
  ) {
    val connection = ForwardingConnection(session)
    // Becomes true when the first byte arrives and false when serving ends; awaiting it holds back
    // the next listen until the client has actually connected or gone.
    val connectionGainedTraction = CompletableDeferred<Boolean>()
    coroutineScope.launch {
      try {
        serveConnection(tx, rx, sshAgent, connection, connectionGainedTraction)
      }
      catch (e: Exception) {
        // Cancellation and other control-flow exceptions still propagate; any other failure is
        // only logged, so the other connections keep running.
        e.rethrowControlFlowException()
        logger.warn("Ijent ssh forwarding - a forwarded connection failed and is closed", e)
      }
    }
    connectionGainedTraction.await()
  }

  private suspend fun serveConnection(
    tx: EelSendChannel,
    rx: EelReceiveChannel,
    sshAgent: Connector,
    connection: ForwardingConnection,
    connectionGainedTraction: CompletableDeferred<Boolean>,
  ) {
    val outputStream = DataOutputStream(tx.asOutputStream())
    try {
      while (currentCoroutineContext().isActive) {
        // Each message starts with a four-byte big-endian length; receive may fill the buffer
        // partially, so it loops until all four bytes are read.
        val messageLengthBuffer: ByteBuffer = ByteBuffer.allocate(4)
        while (messageLengthBuffer.position() < messageLengthBuffer.limit()) {
          // EOF before the full prefix ends the connection without a reply.
          if (rx.receive(messageLengthBuffer) == ReadResult.EOF) return
          if (messageLengthBuffer.position() > 0) connectionGainedTraction.complete(true)
        }
        // For example, the prefix bytes 00 00 00 09 give a length of 9.
        val messageLength = messageLengthBuffer.apply { position(0) }.getInt()
        // Larger messages end the connection without any reply.
        if (messageLength > 256_000) {
          logger.warn("Ijent ssh packet too large: $messageLength")
          return
        }
        val messageBuffer = ByteBuffer.allocate(messageLength)
        while (messageBuffer.position() != messageBuffer.limit()) {
          // EOF stops the loop only when the body is still incomplete.
          if (rx.receive(messageBuffer) == ReadResult.EOF && messageBuffer.position() != messageBuffer.limit()) return
        }
        // Only the body is passed on; handleSingleQuery adds the length prefix again.
        handleSingleQuery(outputStream, messageBuffer.array(), sshAgent, connection)
      }
    }
    catch (e: EelReceiveChannelException) {
      logger.debug("Ijent ssh forwarding encountered error while reading", e)
    }
    finally {
      // Lets an awaiting initiateConnection resume even if no byte ever arrived; it has no effect
      // when true was already set.
      connectionGainedTraction.complete(false)
      // Closes the receive side first, then the output stream.
      outputStream.use {
        rx.closeForReceive()
      }
    }
  }

  private suspend fun handleSingleQuery(
    outputStream: DataOutputStream,
    message: ByteArray,
    sshAgent: Connector,
    connection: ForwardingConnection,
  ) {
    // the query is forwarded to the local agent and its answer is written back;
    // the handling may wait for a user confirmation, so it runs detached on the IO dispatcher.
    // the reader's job is captured to detect whether the connection is gone in the meanwhile.
    val reader = currentCoroutineContext().job
    computeDetached {
      withContext(Dispatchers.IO) {
        // The first body byte is the agent message type: 11 requests the identity list and 13
        // requests a signature.
        val messageType: Int = message[0].toInt()
        val operation = when (messageType) {
          11 -> SshAgentForwardingOperation.ListIdentities
          13 -> SshAgentForwardingOperation.Sign
          else -> null
        }
        if (operation == null) {
          logger.debug("Ijent ssh forwarding - unrecognized message type: $messageType")
          sendErrorResponse(outputStream)
          return@withContext
        }
        if (!isAllowedByUser(connection, operation)) {
          logger.info("Ijent ssh forwarding denied by the user for ${connection.session.environmentName}, operation $operation")
          sendErrorResponse(outputStream)
          return@withContext
        }
        // Checked after consent because asking the user may take a long time.
        if (!reader.isActive) {
          // the connection is gone before or in the middle of the user-interaction
          logger.debug("Ijent ssh forwarding - the connection is gone, dropping the answer for $operation")
          return@withContext
        }

        // re-pack the message for `forwardOneQuery`
        val byteOutputStream = ByteArrayOutputStream()
        // For example, a 5-byte message becomes 00 00 00 05 followed by those 5 bytes, 9 bytes in
        // all.
        DataOutputStream(byteOutputStream).use { repackageMessage ->
          repackageMessage.writeInt(message.size)
          repackageMessage.write(message)
        }

        try {
          // Sends the repacked query to the local agent and writes the agent's answer to the
          // connection's output stream.
          forwardOneQuery(sshAgent, DataInputStream(byteOutputStream.toByteArray().inputStream()), outputStream)
        }
        catch (e: AgentProxyException) {
          // A failure reply is written here, so the client still gets an answer to this query.
          logger.warn("Ijent ssh forwarding - the local agent ${connection.session.agentLabel} failed for $operation", e)
          sendErrorResponse(outputStream)
        }
        catch (e: IOException) {
          // No failure reply is attempted here, because writing to this stream is what failed.
          logger.debug("Ijent ssh forwarding - cannot send the answer for $operation", e)
          // nothing to do, the connection is presumably gone
        }
      }
    }
  }

  /**
   * SILENT allows without asking. Any other policy leaves the decision to the session's consent
   * object under a ConsentKey, which may prompt with the environment name, user-host-port, agent
   * label and operation.
   */
  internal suspend fun isAllowedByUser(connection: ForwardingConnection, operation: SshAgentForwardingOperation): Boolean =
    with(connection.session) {
      if (consentPolicy != SshForwardingConsentPolicy.SILENT) {
        consent.isAllowed(ConsentKey()) {
          IjentSshAuthInteraction.confirmAgentForwarding(SshAgentForwardingConsentRequest(
            environmentName, uhp, agentLabel, operation))
        }
      }
      else {
        true
      }
    }

  /**
   * Writes five bytes in total: 00 00 00 01 as the length, then the single type byte.
   */
  internal fun sendErrorResponse(outputStream: DataOutputStream) {
    with(outputStream) {
      writeInt(1)
      writeByte(5)  // SSH_AGENT_FAILURE
    }
  }

  companion object {
    /**
     * Shared by the service and its connection handling.
     */
    internal val logger = thisLogger()
  }
}
