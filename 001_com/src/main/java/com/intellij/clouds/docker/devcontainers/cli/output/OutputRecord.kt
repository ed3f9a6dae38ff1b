package com.intellij.clouds.docker.devcontainers.cli.output

import com.intellij.clouds.docker.devcontainers.cli.logging.LogRecord
import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

/**
 * One line of `devc --format json` output: a log record, a chunk of the build's terminal output, or the build's result.
 */
@ApiStatus.Internal
@Serializable
sealed class OutputRecord {
  @Serializable
  data class Logging(val content: LogRecord) : OutputRecord()

  @Serializable
  data class TerminalOutput(val chunk: String) : OutputRecord()

  @Serializable
  sealed class BuildState : OutputRecord() {
    @Serializable
    data class Success(val containerId: String) : BuildState()

    @Serializable
    data class Failure(val localizedMessage: String?, val stackTrace: String) : BuildState()
  }
}
