/*
 * Sends a Java version process's output to a TTY sink, and appends its stdout and stderr text to
 * the two StringBuilders supplied by the caller.
 */
package com.intellij.clouds.docker.gateway.build

import com.intellij.docker.agent.progress.TtySink
import com.intellij.ssh.process.SshExecProcess

import kotlinx.coroutines.CoroutineScope

internal class JavaVersionOutputPiper(
  private val javaVersionProcess: SshExecProcess,
  private val ttySink: TtySink,
  private val stdoutBuilder: StringBuilder,
  private val stderrBuilder: StringBuilder,
) {
  /**
   * Each builder is wrapped in its own appender before being handed off.
   */
  fun CoroutineScope.pipe() {
    pipeProcessOutput(
      javaVersionProcess,
      ttySink,
      StdoutAppender(stdoutBuilder),
      StderrAppender(stderrBuilder),
    )
  }
}
