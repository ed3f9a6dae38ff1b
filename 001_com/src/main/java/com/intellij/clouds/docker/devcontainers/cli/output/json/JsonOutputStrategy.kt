/*
 * Sends both kinds of output, log records and build events, to stdout through println, so they
 * share one stream in the order they are emitted and a reader tells them apart by the record each
 * helper builds.
 */
package com.intellij.clouds.docker.devcontainers.cli.output.json

import com.intellij.clouds.docker.devcontainers.cli.output.EventLogger
import com.intellij.clouds.docker.devcontainers.cli.output.OutputLoggerFactory
import com.intellij.clouds.docker.devcontainers.cli.output.OutputStrategy
import com.intellij.clouds.docker.devcontainers.cli.output.buildFailed
import com.intellij.clouds.docker.devcontainers.cli.output.buildSucceeded
import com.intellij.clouds.docker.devcontainers.cli.output.logRecord
import com.intellij.clouds.docker.devcontainers.cli.output.terminalOutput
import org.jetbrains.annotations.ApiStatus
import org.slf4j.ILoggerFactory
import org.slf4j.event.Level

/**
 * Everything goes to stdout as one JSON `OutputRecord` a line, for a program that reads them (the IDE building over SSH).
 */
@ApiStatus.Internal
object JsonOutputStrategy : OutputStrategy {
  /**
   * With threshold INFO, DEBUG and TRACE records are dropped; a throwable travels as its stack
   * trace text.
   */
  override val loggerFactory: ILoggerFactory = OutputLoggerFactory(Level.INFO) { level, message, throwable ->
    println(logRecord(level, message, throwable?.stackTraceToString()))
  }

  override val eventLogger: EventLogger = object : EventLogger {
    override fun onBuildSucceeded(containerId: String) = println(buildSucceeded(containerId))

    override fun onBuildFailed(throwable: Throwable) = println(buildFailed(throwable))

    // Unlike text output, each chunk is printed as a line of its own.
    override fun onTerminalOutput(chunk: String) = println(terminalOutput(chunk))
  }
}
