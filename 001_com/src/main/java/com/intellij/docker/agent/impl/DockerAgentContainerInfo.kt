package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.command.InspectContainerResponse
import com.github.dockerjava.api.model.AuthConfig
import com.github.dockerjava.core.command.CreateContainerCmdImpl
import com.intellij.docker.agent.DockerAuthConfig
import org.jetbrains.annotations.ApiStatus

/**
 * What inspecting a container tells: its configuration as a create command, its state and the whole inspect answer.
 */
@ApiStatus.Internal
data class DockerAgentContainerInfo(
  val config: CreateContainerCmd,
  val state: InspectContainerResponse.ContainerState?,
  val inspection: InspectContainerResponse,
) {
  val user: String? get() = config.user
  val labels: Map<String, String> get() = config.labels ?: emptyMap()
  val isRunning: Boolean get() = state?.running == true
}

/** A create command that is not sent anywhere: it holds a container configuration (its image empty until one is given). */
@ApiStatus.Internal
class CreateContainerCmdConfig @JvmOverloads constructor(image: String? = null) : CreateContainerCmdImpl(
  { throw UnsupportedOperationException("A held container configuration is not sent; copy it into a client's create command") }, null, image ?: "")

/** Puts this held configuration into a create command that is sent to the engine. */
internal fun CreateContainerCmd.copyConfigInto(cmd: CreateContainerCmd): CreateContainerCmd {
  name?.let { cmd.withName(it) }
  env?.let { cmd.withEnv(*it) }
  labels?.let { cmd.withLabels(it) }
  this.cmd?.let { cmd.withCmd(*it) }
  entrypoint?.let { cmd.withEntrypoint(*it) }
  user?.let { cmd.withUser(it) }
  workingDir?.let { cmd.withWorkingDir(it) }
  exposedPorts?.let { cmd.withExposedPorts(*it) }
  isTty?.let { cmd.withTty(it) }
  isStdinOpen?.let { cmd.withStdinOpen(it) }
  isStdInOnce?.let { cmd.withStdInOnce(it) }
  hostConfig?.let { cmd.withHostConfig(it) }
  return cmd
}

/** Registry credentials in the engine client's form. */
@ApiStatus.Internal
class AuthConfigEx(authConfig: DockerAuthConfig) : AuthConfig() {
  init {
    withUsername(authConfig.username)
    withPassword(authConfig.password)
    withEmail(authConfig.email)
    withRegistryAddress(authConfig.serverAddress)
    withIdentityToken(authConfig.identityToken)
  }
}
