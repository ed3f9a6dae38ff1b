package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.cli.AsyncCliProcess
import com.intellij.docker.agent.cli.ProcessResult
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe

/**
 * Transfers input from the terminal via the [pipe] to the input of the [process].
 */
internal suspend fun transferInputJob(pipe: DockerTerminalPipe.WithTty?, process: AsyncCliProcess<ProcessResult>) {
  // A null pipe means there is no TTY input to forward, so the call returns at once.
  pipe?.transferTerminalInputTo(process.processInput)
}
