package com.intellij.clouds.docker.devcontainers.cli.logging

import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

/**
 * Represents a log record, which is a structured piece of information that is used to log messages.
 */
@ApiStatus.Internal
@Serializable
data class LogRecord(
  val level: Level,
  val message: String,
  val stackTrace: String?,
) {
  /**
   * Serialized by name, so renaming a constant changes the encoded form.
   */
  enum class Level {
    ERROR,
    WARN,
    INFO,
    DEBUG,
    TRACE,
  }
}
