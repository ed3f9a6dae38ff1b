@file:ApiStatus.Internal

package com.intellij.docker.runtimes

import com.intellij.docker.agent.devcontainers.Devcontainer.Companion.asDevcontainer
import com.intellij.docker.view.DockerTreeFilter

import org.jetbrains.annotations.ApiStatus

private fun isDevcontainer(runtime: DockerApplicationRuntime): Boolean {
  // With devcontainer nodes hidden, every runtime reports false here, whatever its container is.
  return if (DockerTreeFilter.getInstance().areDevcontainersNodeHidden())
    false
  else
    runtime.agentContainer.asDevcontainer() != null
}
