package com.intellij.docker.agent.devcontainers

/**
 * Fetches the host environment variables through the agent's CLI facade.
 */
internal suspend fun Devcontainer.fetchModelEnvs(): Map<String, String> {
  // The map holds the host's variables as reported by the agent's CLI facade, not the container's.
  return agent.cliFacade.fetchHostEnvs()
}
