/*
 * Holds the options for one exec channel and converts the timeout to milliseconds once, at
 * construction; create gives no pty, no redirection and a zero timeout.
 */
package com.intellij.ssh

import com.intellij.execution.configurations.GeneralCommandLine

import java.util.concurrent.TimeUnit

class ExecChannelConfig(
  val command: String,
  val isPty: Boolean = false,
  val redirectErrorStream: Boolean = false,
  timeout: Long = 0,
  timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
) {
  val timeoutInMillis: Int = SshConnectionUtil.toTimeoutInMillis(timeout, timeUnit)

  internal var commandLine: GeneralCommandLine? = null

  companion object Factory {
    fun create(command: String): ExecChannelConfig = ExecChannelConfig(command)
  }
}
