/*
 * Runs validateGitUrl for the given URL inside a child coroutine scope and logs any failure
 * instead of rethrowing it.
 */
package com.intellij.clouds.docker.gateway.ui.stages.setup

import com.intellij.docker.agent.util.safeCatching
import kotlinx.coroutines.coroutineScope

internal class GitContextSetupAction(private val component: DevcontainerSetupGitContextComponent) {
  suspend operator fun invoke(gitUrl: String) {
    safeCatching {
      coroutineScope { validateGitUrl(component, gitUrl) }
    }.onFailure {
      logger.error(it)
    }
  }
}
