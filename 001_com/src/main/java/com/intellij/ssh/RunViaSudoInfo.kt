package com.intellij.ssh

import java.util.UUID

/**
 * Runs a command through sudo with a [prompt] of its own, so the password request is told from the
 * command's output, and a [successMarker] the command prints to stderr once sudo let it run.
 */
class RunViaSudoInfo(val prompt: String, val successMarker: String) {
  fun patchCommand(command: String): String = patchCommand(command, "sudo")

  fun patchCommand(command: String, sudoCommand: String): String =
    "$sudoCommand -S -p ${posixQuote(prompt)} sh -c ${posixQuote("echo $successMarker >&2; exec $command")}"

  companion object {
    @JvmStatic
    fun random(): RunViaSudoInfo = UUID.randomUUID().toString().replace("-", "").let { RunViaSudoInfo("SUDO_PROMPT_$it:", "SUDO_OK_$it") }

    private fun posixQuote(value: String): String = "'" + value.replace("'", "'\\''") + "'"
  }
}
