package com.intellij.docker.action.containers

import com.intellij.docker.ijent.closeOpenContainerProjectsWithConfirmation
import com.intellij.docker.ijent.getProjectEelDescriptors
import com.intellij.docker.runtimes.DockerApplicationRuntime

/**
 * Close the opened Dev Container projects of the given runtimes after confirmation.
 */
suspend fun closeOpenContainerProjectsOfRuntimes(runtimes: List<DockerApplicationRuntime>): Boolean? =
  closeOpenContainerProjectsWithConfirmation(runtimes.flatMap { getProjectEelDescriptors(it.agentContainer, it.server) })
