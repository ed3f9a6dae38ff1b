/*
 * Probes an SSH agent through a Connector by sending a single identities request and mapping the
 * reply to an SshAgentState. probe runs the blocking query on the IO dispatcher under a timeout
 * and reports a timeout as NotRunning. queryIdentities builds the request and turns a failed
 * query, an unexpected reply or an empty key list into a state.
 */
package com.intellij.ssh

import com.intellij.diagnostic.rethrowControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.ssh.impl.sshj.channels.JschAgentProxyBuffer
import com.intellij.util.io.computeDetached
import com.jcraft.jsch.agentproxy.Connector
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withTimeoutOrNull
import org.jetbrains.annotations.ApiStatus

private const val SSH_AGENTC_REQUEST_IDENTITIES: Byte = 11
private const val SSH_AGENT_IDENTITIES_ANSWER: Byte = 12
private const val IDENTITIES_ANSWER_HEADER_SIZE = 5

private val LOG: Logger = Logger.getInstance("#com.intellij.ssh.sshAgentProbe")

@ApiStatus.Internal
suspend fun Connector.probe(timeout: Duration = 5.seconds): SshAgentState {
  // If the timeout passes first, withTimeoutOrNull gives null, which is logged and reported as
  // NotRunning.
  val result = withTimeoutOrNull(timeout) {
    computeDetached(Dispatchers.IO) { queryIdentities() }
  }
  if (result == null) LOG.info("The SSH agent $name does not answer in $timeout")
  return result ?: SshAgentState.NotRunning
}

/**
 * Sends an identities request (`SSH_AGENTC_REQUEST_IDENTITIES`) and tells whether the agent answers it.
 */
@ApiStatus.Internal
suspend fun Connector.isAnswering(timeout: Duration = 5.seconds) = probe(timeout) != SshAgentState.NotRunning

private fun Connector.queryIdentities(): SshAgentState {
  // Capacity 5 holds the 4-byte length prefix plus the 1-byte message type.
  val requestBuffer = JschAgentProxyBuffer(IDENTITIES_ANSWER_HEADER_SIZE)
  // The length prefix is 1 because only the type byte follows it.
  requestBuffer.putInt(1)
  requestBuffer.putByte(SSH_AGENTC_REQUEST_IDENTITIES)
  try {
    query(requestBuffer)
  }
  catch (e: Exception) {
    // Control-flow exceptions such as cancellation are thrown on. Any other exception means the
    // agent counts as NotRunning.
    rethrowControlFlowException(e)
    LOG.info("The SSH agent $name does not answer: $e")
    return SshAgentState.NotRunning
  }

  // A valid reply needs the type byte plus a 4-byte key count (5 bytes), and its first byte must
  // be SSH_AGENT_IDENTITIES_ANSWER.
  if (requestBuffer.responseMessageSize < IDENTITIES_ANSWER_HEADER_SIZE ||
      requestBuffer.buffer[0] != SSH_AGENT_IDENTITIES_ANSWER
  ) {
    LOG.info("The SSH agent $name sends no list of identities")
    return SshAgentState.NotRunning
  }

  requestBuffer.rewind()
  requestBuffer.getByte() // identities answer
  val keysCount = requestBuffer.getInt()
  // Only a count of exactly zero gives NoKeys. Any other value read here gives Ready.
  if (keysCount == 0) {
    LOG.info("The SSH agent $name has no keys")
    return SshAgentState.NoKeys
  }
  return SshAgentState.Ready
}
