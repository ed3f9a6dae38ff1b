package com.intellij.clouds.docker.devcontainers.cli.output

import org.jetbrains.annotations.ApiStatus
import org.slf4j.ILoggerFactory

/**
 * Pairs the log channel with the event channel, both reaching one external system.
 */
@ApiStatus.Internal
interface OutputStrategy {
  /**
   * Provides log hooks for task-specific messages to the external system.
   */
  val loggerFactory: ILoggerFactory

  /**
   * Provides event hooks for task-specific state reporting to the external system.
   */
  val eventLogger: EventLogger
}
