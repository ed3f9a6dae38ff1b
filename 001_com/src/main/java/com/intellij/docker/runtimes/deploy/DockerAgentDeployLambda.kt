/*
 * Wraps a prepared agent deployment so that one suspending call runs it and returns the container
 * update result.
 */
package com.intellij.docker.runtimes.deploy

import com.intellij.docker.agent.DockerAgentApplication
import com.intellij.docker.agent.DockerAgentDeployment
import com.intellij.docker.agent.deploy

class DockerAgentDeployLambda(private val agentDeployment: DockerAgentDeployment) {
  suspend fun invoke(): DockerAgentApplication.ContainerUpdateResult {
    return agentDeployment.deploy()
  }
}
