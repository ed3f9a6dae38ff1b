package com.intellij.clouds.docker.gateway.ui.stages.setup

import com.intellij.docker.agent.util.safeCatching

internal class GitContextSetupAction(private val component: DevcontainerSetupGitContextComponent) {
  suspend operator fun invoke(gitUrl: String) {
    // Any failure from setupGitContext is logged here and never reaches the caller.
    safeCatching {
      setupGitContext(gitUrl, component)
    }.onFailure {
      logger.error(it)
    }
  }
}
