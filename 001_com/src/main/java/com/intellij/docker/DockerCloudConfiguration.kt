package com.intellij.docker

import com.intellij.docker.agent.DockerAgent

import org.jetbrains.annotations.ApiStatus

/**
 * Creates a new [DockerAgent] instance.
 *
 * Agent's connection scope is a child scope of the main Docker coroutine scope.
 * The agent is disconnected if connecting fails.
 *
 * @return a new [DockerAgent] instance.
 */
@ApiStatus.Internal
suspend fun DockerCloudConfiguration.createAgent(): DockerAgent {
  val parentScope = DockerMainCoroutineScopeHolder.getInstance().createChildScope()
  val agent = DockerAgent.createInstance(parentScope)
  try {
    DockerAgentConnector(this, agent).connect()
  }
  catch (t: Throwable) {
    // Disconnect before rethrowing so a failed connect, including cancellation, does not leave a
    // half-connected agent. The original throwable still propagates.
    agent.disconnect()
    throw t
  }
  return agent
}

@ApiStatus.Internal
suspend fun DockerCloudConfiguration.updateBinaryPaths() {
  updateBinaryPaths(true)
}

suspend fun DockerCloudConfiguration.updateBinaryPaths(notifyIfMissing: Boolean) {
  // False keeps user-set paths untouched. Null still runs detection and then decides the flag
  // below.
  if (autoDetectExePaths == false) return

  val result = DockerBinaryPathsProvider.getInstanceAsync().getDockerPathWithAutodetection(this, notifyIfMissing)
  dockerExePath = result
  dockerComposeExePath = result

  if (autoDetectExePaths == null) {
    autoDetectExePaths = if (hasDefaultLocalConnectionConfig()) {
      with(DockerSettings.getInstance()) {
        // Auto-detection stays on when the global paths are blank or equal the detected ones. Any
        // differing saved path turns it off.
        if (dockerPath.isNullOrBlank() && dockerComposePath.isNullOrBlank()) true else
          dockerExePath == dockerPath && dockerComposeExePath == dockerComposePath
      }
    } else {
      true
    }
  }
}
