package com.intellij.clouds.docker.gateway.actions

import com.intellij.docker.action.containers.ContainerActionBase
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.diagnostic.Logger

/** Opens the dev container selected in the Services view: started where it is stopped, then connected to as a recent one. */
internal class OpenDevcontainerProjectAction : ContainerActionBase() {
  override fun isVisible(runtime: DockerApplicationRuntime): Boolean = Devcontainer.asDevcontainer(runtime.agentContainer) != null

  override fun isEnabled(runtime: DockerApplicationRuntime): Boolean = isVisible(runtime)

  override suspend fun doPerformAction(e: AnActionEvent, runtime: DockerApplicationRuntime) {
    openDevcontainer(e, Devcontainer.asDevcontainer(runtime.agentContainer) ?: return, runtime)
  }

  companion object {
    val logger: Logger = Logger.getInstance(OpenDevcontainerProjectAction::class.java)
  }
}
