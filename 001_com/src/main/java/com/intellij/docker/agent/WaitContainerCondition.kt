package com.intellij.docker.agent

import org.jetbrains.annotations.ApiStatus

/**
 * The `condition` of the engine's container wait call.
 */
@ApiStatus.Internal
enum class WaitContainerCondition(val value: String) {
  NOT_RUNNING("not-running"),
  NEXT_EXIT("next-exit"),
  REMOVED("removed"),
}
