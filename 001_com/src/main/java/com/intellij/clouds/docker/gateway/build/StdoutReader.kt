/*
 * Reads the build process's stdout one line at a time by turning the lazy line sequence into a
 * flow. Each line goes to a StdoutCollector built from the given pipe and the shared build-state
 * reference. The reading runs in the collecting coroutine, which BuildScopeBlock places on
 * Dispatchers.IO.
 */
package com.intellij.clouds.docker.gateway.build

import com.intellij.clouds.docker.devcontainers.cli.output.OutputRecord
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.ssh.process.SshExecProcess

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.flow.asFlow

internal class StdoutReader(
  private val buildDevcontainerSshExecProcess: SshExecProcess,
  private val pipe: DockerTerminalPipe.WithTty?,
  private val lastBuildState: AtomicReference<OutputRecord.BuildState>,
) {
  suspend fun read() {
    buildDevcontainerSshExecProcess.inputReader()
      .lineSequence()
      .asFlow()
      .collect(StdoutCollector(pipe, lastBuildState))
  }
}
