// Stand-in for the remote-development host's command executor: how the deploy runs commands on a host and reaches it.
package com.jetbrains.gateway.ssh.deploy

import com.jetbrains.gateway.ssh.HostTunnelConnector
import com.jetbrains.rd.util.lifetime.Lifetime

interface HostCommandExecutor {
  val tunnelConnector: HostTunnelConnector

  /** Who the files uploaded to the host belong to; null for the executor's user. */
  suspend fun getUploadFilesOwner(): String?

  suspend fun executeCommand(
    lifetime: Lifetime,
    command: Array<ShellArgument>,
    mergeStderrIntoStdout: Boolean,
    useTty: Boolean,
    stringifier: (Array<ShellArgument>) -> String,
  ): CommandExecutionResultWithRawStreams?
}
