package com.intellij.clouds.docker.devcontainers.cli.output.text

import com.intellij.clouds.docker.devcontainers.cli.output.EventLogger
import com.intellij.clouds.docker.devcontainers.cli.output.OutputLoggerFactory
import com.intellij.clouds.docker.devcontainers.cli.output.OutputStrategy
import org.jetbrains.annotations.ApiStatus
import org.slf4j.ILoggerFactory
import org.slf4j.event.Level

/**
 * For a person at a terminal: the build's progress as it comes and then the container's id on stdout; warnings, errors and a
 * failure on stderr.
 */
@ApiStatus.Internal
object TextOutputStrategy : OutputStrategy {
  override val loggerFactory: ILoggerFactory = OutputLoggerFactory(Level.WARN) { level, message, throwable ->
    System.err.println("$level: $message" + (throwable?.let { "\n" + it.stackTraceToString() } ?: ""))
  }

  override val eventLogger: EventLogger = object : EventLogger {
    override fun onBuildSucceeded(containerId: String) = println(containerId)

    override fun onBuildFailed(throwable: Throwable) = System.err.println("Build failed: ${throwable.localizedMessage}")

    override fun onTerminalOutput(chunk: String) {
      print(chunk)
      System.out.flush()
    }
  }
}
