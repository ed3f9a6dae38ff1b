package com.intellij.docker.agent

import com.github.dockerjava.api.command.PullImageCmd
import com.intellij.docker.agent.auth.pullImageCmdWithAuth
import com.intellij.docker.agent.impl.AuthConfigEx
import com.intellij.docker.agent.util.execOnIO
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

/**
 * Pings the daemon first, so an unreachable host fails before block runs; the agent is
 * disconnected either way.
 */
@ApiStatus.Internal
suspend fun withAgent(agent: DockerAgent, block: suspend (DockerAgent) -> Unit) {
  try {
    execOnIO(agent.dockerClient.pingCmd())
    block(agent)
  }
  finally {
    // Disconnect even if the calling coroutine has been cancelled
    withContext(NonCancellable) { agent.disconnect() }
  }
}

@ApiStatus.Internal
fun DockerAgent.preparePullImageCmd(repositoryConfig: DockerAgentRepositoryConfig): PullImageCmd {
  val cmd = repositoryConfig.authConfig?.let { authConfig ->
    dockerClient.pullImageCmdWithAuth(
      repositoryConfig.qualifiedRepository,
      AuthConfigEx(authConfig)
    )
  } ?: dockerClient.pullImageCmd(repositoryConfig.qualifiedRepository)

  // A digest takes precedence over a tag, and "latest" is used when neither is set.
  cmd.withTag(repositoryConfig.digest ?: repositoryConfig.tag ?: "latest")

  repositoryConfig.platform?.let {
    cmd.withPlatform(it)
  }

  return cmd
}
