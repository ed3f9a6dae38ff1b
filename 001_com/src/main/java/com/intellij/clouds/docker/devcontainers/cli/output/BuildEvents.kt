package com.intellij.clouds.docker.devcontainers.cli.output

import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildEvent
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import org.jetbrains.annotations.ApiStatus

/**
 * Reports the build's result to [eventLogger], after the terminal output the build printed so far; a failure is rethrown
 * once reported, so the program ends with it.
 */
@ApiStatus.Internal
suspend fun Flow<DevcontainerBuildEvent>.consume(eventLogger: EventLogger) = collect { event ->
  currentCoroutineContext()[DockerTerminalPipe.WithTty]?.awaitOutputRead()
  when (event) {
    is DevcontainerBuildEvent.Built -> eventLogger.onBuildSucceeded(event.devcontainer.containerId)
    is DevcontainerBuildEvent.Failed -> {
      eventLogger.onBuildFailed(event.throwable)
      throw event.throwable
    }
  }
}
