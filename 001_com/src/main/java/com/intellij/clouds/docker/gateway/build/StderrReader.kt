/*
 * Reads the build process's stderr one line at a time as a flow and passes each line to
 * StderrCollector until the stream ends.
 */
package com.intellij.clouds.docker.gateway.build

import com.intellij.ssh.process.SshExecProcess

import kotlinx.coroutines.flow.asFlow

internal class StderrReader(
  private val buildDevcontainerSshExecProcess: SshExecProcess,
) {
  suspend fun read() {
    buildDevcontainerSshExecProcess.errorReader()
      .lineSequence()
      .asFlow()
      .collect(StderrCollector)
  }
}
