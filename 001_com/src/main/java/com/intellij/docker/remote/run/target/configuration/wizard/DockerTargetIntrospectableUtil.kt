@file:JvmName("DockerTargetIntrospectableUtil")

package com.intellij.docker.remote.run.target.configuration.wizard

import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.agent.progress.TtySink
import com.intellij.docker.agent.remote.await
import com.intellij.docker.agent.remote.execCommand
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.remoteRunRuntime.RemoteDockerApplicationRuntime
import com.intellij.execution.process.ProcessOutput
import com.intellij.ide.IdeCoreBundle
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.NlsSafe
import org.jetbrains.annotations.Nls
import java.util.concurrent.CompletableFuture

private const val CR = '\r'
private const val LF = '\n'

private const val CRLF = "$CR$LF"

/**
 * Execute command [command] in the running container: [this].
 *
 * @param command list of command and arguments to execute in the container
 * @param ttySink output sink
 */
internal fun RemoteDockerApplicationRuntime.execInContainer(command: List<String>, ttySink: TtySink): CompletableFuture<ProcessOutput> {
  // The joined string is only echoed to the sink. execCommand receives the arguments separately.
  val script = command.joinToString(" ")
  // Separate consumers keep stdout and stderr apart in the returned ProcessOutput.
  val stdoutConsumer = OutputConsumer(ttySink)
  val stderrConsumer = OutputConsumer(ttySink)
  ttySink.info("#$script")

  return DockerMainCoroutineScopeHolder.getInstance().future {
    val result = agentContainer.execCommand(*command.toTypedArray()).await()
    result.stdOut.forEach { stdoutConsumer.accept(it + LF) }
    result.stdErr.forEach { stderrConsumer.accept(it + LF) }
    result.exitCode
  }
    .whenComplete { _, e ->
      if (e != null) {
        // A failure is logged and shown but still propagates, so the thenApply below is skipped.
        Logger.getInstance(RemoteDockerApplicationRuntime::class.java).debug("Docker exec command failed", e)
        ttySink.warn(DockerBundle.message("DockerTargetIntrospectable.failed.to.execute.command.in.running.container", e.localizedMessage))
      }
    }
    .thenApply { result ->
      ttySink.info(IdeCoreBundle.message("finished.with.exit.code.text.message", result))
      // The exit code is narrowed with toInt, and the result is never marked as timed out or
      // cancelled.
      ProcessOutput(stdoutConsumer.output, stderrConsumer.output, result.toInt(), false, false)
    }
}

/**
 * Replaces all line-breaks with CRLF characters (does nothing to the existed CRLF sequences)
 */
@NlsSafe
internal fun normalizeNewLines(s: String): String {
  // Example: "a\nb\r\nc" becomes "a\r\nb\r\nc". A lone CR is left as is, and text after the last
  // LF gets no line break added.
  val input: String = s
  val output: StringBuilder = StringBuilder()

  var curIndex = 0
  while (curIndex < input.length) {
    val nextLFIndex = input.indexOf(LF, curIndex)

    if (nextLFIndex == -1) {
      // we reached the end of the string

      val line = input.substring(curIndex)
      output.append(line)
      break
    }

    // The index check avoids reading before the start when the string begins with LF.
    if (nextLFIndex > 0 && input[nextLFIndex - 1] == CR) {
      // there is a CRLF on the line end => we don't need do anything

      val line = input.substring(curIndex, nextLFIndex + 1)
      output.append(line)
      curIndex = nextLFIndex + 1
      continue
    }

    val line = input.substring(curIndex, nextLFIndex)
    output.append(line).append(CRLF)
    curIndex = nextLFIndex + 1
  }

  return output.toString()
}

/**
 * Prints [message] to this sink using blue (info) color.
 */
@Suppress("HardCodedStringLiteral")
internal fun TtySink.info(@Nls message: String): Unit = coloredTtyPrintln(message, TtySink.Colors.BLUE)

/**
 * Prints [message] to this sink using orange (warning) color.
 */
@Suppress("HardCodedStringLiteral")
internal fun TtySink.warn(@Nls message: String): Unit = coloredTtyPrintln(message, TtySink.Colors.ORANGE)
