/*
 * When a TTY pipe is present, copies the user's terminal input into the process stdin; without
 * one, nothing is forwarded.
 */
package com.intellij.clouds.docker.gateway.ijent

import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.platform.eel.EelProcess
import com.intellij.platform.eel.provider.utils.asOutputStream

internal suspend fun transferTerminalInput(pipe: DockerTerminalPipe.WithTty?, process: EelProcess) {
  pipe?.let {
    val stdin = process.stdin.asOutputStream()
    it.transferTerminalInputTo(stdin)
  }
}
