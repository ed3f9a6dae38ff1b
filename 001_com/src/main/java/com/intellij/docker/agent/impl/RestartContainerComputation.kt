/*
 * Stops the container, ignoring it if it is already gone. Then it records the timestamp of its
 * last message in a map shared by containers, keyed by id, and restarts it.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.exception.NotFoundException
import com.intellij.docker.agent.util.execOnIO
import com.intellij.docker.agent.util.lastMessageTimestamp

internal class RestartContainerComputation(private val container: DockerAgentContainerImpl) : ApiTask.Computation<Unit> {
  override suspend fun run() {
    val id = container.containerId
    try {
      container.client.stopContainerCmd(id).execOnIO()
    }
    catch (_: NotFoundException) {
      // the container is already gone
    }
    // The timestamp is read after the stop, so it takes in output written up to that point.
    val timestamp = lastMessageTimestamp(container.client, id)
    DockerAgentContainerImpl.ourContainerLastMessageTimestampMap[id] = timestamp
    container.client.restartContainerCmd(id).execOnIO()
  }
}
