package com.intellij.ssh.config

import com.intellij.ssh.SshException

class SshConfigParseException(message: String) : SshException(message) {
  /** [exitCode] null means the program did not finish in time. */
  constructor(commandLine: String, exitCode: Int?, stderr: String = "") :
    this("`$commandLine` " + (exitCode?.let { "exited with code $it" } ?: "timed out") + stderr.takeIf { it.isNotBlank() }?.let { ":\n$it" }.orEmpty())
}
