/*
 * Hands out one Docker agent per configuration, cached in that configuration's user-data cache,
 * and serializes every lookup through a single mutex. A cached agent that is still connected is
 * reused, and a disconnected one is dropped. A connection failure is stored with its time and
 * rethrown for three seconds instead of reconnecting at once.
 */
package com.intellij.docker.ijent

import com.intellij.diagnostic.rethrowControlFlowException
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.createAgent
import com.intellij.openapi.components.Service
import com.intellij.openapi.util.removeUserData
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource

@Service
internal class DockerEelProviderService {
  /**
   * One mutex per service instance, so agent creation for different configurations also waits on
   * it.
   */
  private val mutex = Mutex()

  suspend fun getOrCreateAgent(config: DockerCloudConfiguration): DockerAgent {
    mutex.withLock {
      val prev = config.cache.getUserData(AGENT_KEY)
      if (prev != null && prev.isConnected) return prev

      // Remove not connected agent
      config.cache.removeUserData(AGENT_KEY)

      // A recent connection failure is rethrown instead of retrying immediately
      val failure = config.cache.getUserData(AGENT_CONNECTION_FAILURE_KEY)
      // Example: a failure stored 1 second ago is rethrown; one stored 4 seconds ago is cleared
      // below and a new connection is tried.
      if (failure != null && failure.failedAt.elapsedNow() < FAILURE_CACHE_DURATION) {
        throw failure.exception
      }
      config.cache.removeUserData(AGENT_CONNECTION_FAILURE_KEY)

      try {
        // If the create call throws, nothing is stored under AGENT_KEY, so the next call tries
        // again once the failure window ends.
        return config.cache.getUserData(AGENT_KEY)
               ?: config.cache.putUserDataIfAbsent(AGENT_KEY, config.createAgent())
      }
      catch (e: Exception) {
        // Control-flow exceptions such as coroutine cancellation leave here and are never recorded
        // as connection failures.
        rethrowControlFlowException(e)
        config.cache.putUserData(AGENT_CONNECTION_FAILURE_KEY, AgentConnectionFailure(e, TimeSource.Monotonic.markNow()))
        throw e
      }
    }
  }


  companion object {
    private val FAILURE_CACHE_DURATION = 3.seconds

  }
}
