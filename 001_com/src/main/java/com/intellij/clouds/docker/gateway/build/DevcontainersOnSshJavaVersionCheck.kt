/*
 * Runs a Java version command over an SSH connection and streams its output to a TTY sink while
 * collecting stdout and stderr. It then fails unless the command exits with 0 and its parsed
 * feature version is at least 17. An unparseable version only prints an orange warning.
 */
package com.intellij.clouds.docker.gateway.build

import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.docker.agent.progress.TtySink
import com.intellij.ssh.ConnectionBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.checkJavaVersionBlock(connectionBuilder: ConnectionBuilder, command: String, ttySink: TtySink) {
  val javaVersionProcess = connectionBuilder.execBuilder(command).execute()
  val stdoutBuilder = StringBuilder()
  val stderrBuilder = StringBuilder()
  val consoleProcessContext = async { collectProcessOutput(javaVersionProcess, ttySink, stdoutBuilder, stderrBuilder) }
  val javaVersionExitCode = javaVersionProcess.waitFor()
  // Awaiting the collector after the exit code ensures both builders hold the complete output
  // before they are parsed.
  consoleProcessContext.await()

  if (javaVersionExitCode == 0) {
    ttySink.coloredTtyPrintln(
      DockerGatewayBundle.message("devcontainer.ssh.process.exited.with.code.0", javaVersionExitCode),
      TtySink.Colors.BLUE
    )
  }
  else {
    error("Process exited with non-zero code $javaVersionExitCode")
  }

  val stdout = stdoutBuilder.toString()
  val stderr = stderrBuilder.toString()
  val parsed = tryParseJavaVersion(stdout, stderr)
  if (parsed == null) {
    ttySink.coloredTtyPrintln(DockerGatewayBundle.message("devcontainer.ssh.failed.to.parse.java.version", command), TtySink.Colors.ORANGE)
  }
  else if (parsed.feature < 17) {
    error("Devcontainers cli requires Java 17+")
  }
}
