/*
 * Decodes each stdout line into an OutputRecord and routes it by kind. Logging content goes to the
 * logger, terminal chunks go to the TTY pipe, and each BuildState replaces the previous one in the
 * shared reference.
 */
package com.intellij.clouds.docker.gateway.build

import com.intellij.clouds.docker.devcontainers.cli.output.OutputRecord
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.flow.FlowCollector

// Each stdout line of the devcontainer CLI is a JSON-encoded OutputRecord.
internal class StdoutCollector(
  private val pipe: DockerTerminalPipe.WithTty?,
  private val lastBuildState: AtomicReference<OutputRecord.BuildState>,
) : FlowCollector<String> {
  override suspend fun emit(line: String) {
    try {
      val outputRecord = DevcontainersOnSsh.json.decodeFromString<OutputRecord>(line)

      when (outputRecord) {
        is OutputRecord.Logging -> log(DevcontainersOnSsh.logger, outputRecord.content)
        is OutputRecord.TerminalOutput -> {
          // When there is no pipe, terminal output is written to the log instead.
          pipe?.print(outputRecord.chunk) ?: DevcontainersOnSsh.logger.info(outputRecord.chunk)
        }
        is OutputRecord.BuildState -> lastBuildState.set(outputRecord)
      }
    }
    catch (e: Exception) {
      // A line that cannot be decoded is logged with its text and skipped, and the lines after it
      // are still processed.
      DevcontainersOnSsh.logger.error("Failed to process line as `OutputRecord`: $line", e)
    }
  }
}
