/*
 * Runs one devcontainer CLI process over SSH. Its stdout and stderr are each read in a separate
 * coroutine on Dispatchers.IO, while the caller suspends until the process exits. The TTY pipe and
 * the shared lastBuildState reference are passed only to the stdout reader.
 */
package com.intellij.clouds.docker.gateway.build

import com.intellij.clouds.docker.devcontainers.cli.output.OutputRecord
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.ssh.process.SshExecProcess

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class BuildScopeBlock(
  private val buildDevcontainerSshExecProcess: SshExecProcess,
  private val pipe: DockerTerminalPipe.WithTty?,
  private val lastBuildState: AtomicReference<OutputRecord.BuildState>,
) {
  /**
   * Both readers are children of the receiver scope. That scope therefore completes only after
   * both streams are drained, even when the exit code has already been logged.
   */
  suspend operator fun CoroutineScope.invoke() {
    launch(Dispatchers.IO) {
      StdoutReader(buildDevcontainerSshExecProcess, pipe, lastBuildState).read()
    }

    launch(Dispatchers.IO) {
      StderrReader(buildDevcontainerSshExecProcess).read()
    }

    val exitCode = buildDevcontainerSshExecProcess.waitFor()
    DevcontainersOnSsh.logger.info("Devcontainer CLI on SSH exited with code $exitCode")
  }
}
