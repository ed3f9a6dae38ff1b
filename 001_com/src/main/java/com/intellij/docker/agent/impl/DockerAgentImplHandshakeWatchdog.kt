/*
 * Once the connect handshake timeout passes, marks the attempt as timed out and then closes the
 * client, ignoring close errors.
 */
package com.intellij.docker.agent.impl

import com.intellij.docker.agent.DockerAgentContext
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay

internal suspend fun DockerAgentImplHandshakeWatchdog(timedOut: AtomicBoolean, client: DockerAgentContext.DockerClientExt) {
  // If the coroutine is cancelled during this delay, the flag stays unset and the client stays
  // open.
  delay(DockerAgentImpl.CONNECT_HANDSHAKE_TIMEOUT)
  timedOut.set(true)
  runCatching { client.close() }
}
