/*
 * Hands out the up, run and exec command builders, each bound to the runtime given here, so every
 * command this client makes targets that runtime's engine. Each call returns a new command object.
 */
package com.intellij.docker.compose.service

import com.intellij.docker.compose.service.commands.ComposeServiceExecCmd
import com.intellij.docker.compose.service.commands.ComposeServiceRunCmd
import com.intellij.docker.compose.service.commands.ComposeServiceUpCmd
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime
import org.jetbrains.annotations.ApiStatus

/** The Compose commands of services on a Docker connection. */
@ApiStatus.Internal
class DockerComposeServiceClient(private val dockerRuntime: RemoteDockerRuntime) {
  fun upServicesCmd(): ComposeServiceUpCmd = ComposeServiceUpCmd(dockerRuntime)

  fun runServiceCmd(): ComposeServiceRunCmd = ComposeServiceRunCmd(dockerRuntime)

  fun execServiceCmd(): ComposeServiceExecCmd = ComposeServiceExecCmd(dockerRuntime)
}
