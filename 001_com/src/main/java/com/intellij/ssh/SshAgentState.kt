package com.intellij.ssh

import org.jetbrains.annotations.ApiStatus

/** The SSH agent state as found by probing the agent. */
@ApiStatus.Internal
enum class SshAgentState {
  /** The agent is not answering to requests. */
  NotRunning,

  /** The agent is answering but has no keys to provide, its answer is empty but otherwise normal. */
  NoKeys,

  /** The agent is answering and has keys it can provide. */
  Ready,
}
