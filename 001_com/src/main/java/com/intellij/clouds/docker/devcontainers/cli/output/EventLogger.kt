package com.intellij.clouds.docker.devcontainers.cli.output

import org.jetbrains.annotations.ApiStatus

/**
 * Provides hooks for task-specific state reporting to the external system.
 */
@ApiStatus.Internal
interface EventLogger {

  /**
   * Notifies the internal system about the build success.
   *
   * @property containerId The container's ID.
   */
  fun onBuildSucceeded(containerId: String)

  /**
   * Notifies the internal system about the build failure.
   *
   * @property throwable Exception thrown at the build failure.
   */
  fun onBuildFailed(throwable: Throwable)

  /**
   * Notifies the internal system about the process output progress.
   *
   * @property chunk The process output's chunk.
   */
  fun onTerminalOutput(chunk: String)
}
