/*
 * Stops the container through the client, treating a NotFoundException as success because nothing
 * is left to stop.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.exception.NotFoundException
import com.intellij.docker.agent.util.execOnIO

internal class StopContainerComputation(private val container: DockerAgentContainerImpl) : ApiTask.Computation<Unit> {
  override suspend fun run() {
    try {
      container.client.stopContainerCmd(container.containerId).execOnIO()
    }
    catch (_: NotFoundException) {
      // the container is already gone
    }
  }
}
