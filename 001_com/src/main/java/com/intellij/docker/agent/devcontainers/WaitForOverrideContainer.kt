/*
 * Waits through the agent for a container whose compose data names the given service and lists a
 * config file ending with the override file name; containers without compose data never match.
 */
package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.util.getComposeData
import com.intellij.docker.agent.util.waitForContainer

internal suspend fun waitForOverrideContainer(agent: DockerAgent, service: String, overrideFileName: String): DockerAgentContainer =
  agent.waitForContainer {
    it.getComposeData()?.let {
      (it.configFiles.any { file ->
        file.endsWith(overrideFileName)
      } && it.service == service)
    } ?: false
  }
