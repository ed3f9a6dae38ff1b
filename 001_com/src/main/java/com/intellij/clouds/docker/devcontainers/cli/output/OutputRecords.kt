package com.intellij.clouds.docker.devcontainers.cli.output

import com.intellij.clouds.docker.devcontainers.cli.logging.LogRecord
import kotlinx.serialization.json.Json
import org.jetbrains.annotations.ApiStatus
import org.slf4j.event.Level

private val json = Json

/**
 * Creates an encoded map of a log record at the given [level].
 */
@ApiStatus.Internal
fun logRecord(level: Level, message: String, stackTrace: String?): String {
  // Every encoder goes through OutputRecord.serializer() rather than the subtype's, so all records
  // share one shape that a reader decodes with that same serializer.
  return json.encodeToString(OutputRecord.serializer(), OutputRecord.Logging(LogRecord(level.toLogRecordLevel(), message, stackTrace)))
}

/**
 * The when is exhaustive over the slf4j Level enum. Each level maps to its same-named LogRecord
 * level, and a new slf4j level would stop compilation here.
 */
private fun Level.toLogRecordLevel() = when (this) {
  Level.ERROR -> LogRecord.Level.ERROR
  Level.WARN -> LogRecord.Level.WARN
  Level.INFO -> LogRecord.Level.INFO
  Level.DEBUG -> LogRecord.Level.DEBUG
  Level.TRACE -> LogRecord.Level.TRACE
}

/**
 * Creates an encoded map of a [line].
 */
@ApiStatus.Internal
fun terminalOutput(line: String): String = json.encodeToString(OutputRecord.serializer(), OutputRecord.TerminalOutput(line))

/**
 * Creates an encoded map of a successful build result.
 */
@ApiStatus.Internal
fun buildSucceeded(containerId: String): String =
  json.encodeToString(OutputRecord.serializer(), OutputRecord.BuildState.Success(containerId))

/**
 * Creates an encoded map of a build failure.
 */
@ApiStatus.Internal
fun buildFailed(throwable: Throwable): String = json.encodeToString(
  OutputRecord.serializer(),
  OutputRecord.BuildState.Failure(throwable.localizedMessage, throwable.stackTraceToString())
)
