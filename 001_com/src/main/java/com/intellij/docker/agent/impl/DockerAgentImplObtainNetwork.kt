/*
 * Fetches a network's current details by id, running an inspect-network command through execOnIO.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.Network
import com.intellij.docker.agent.util.execOnIO

internal suspend fun DockerAgentImplObtainNetwork(agent: DockerAgentImpl, network: Network): Network {
  val cmd = agent.dockerClient.inspectNetworkCmd().withNetworkId(network.id)
  return execOnIO(cmd)
}
