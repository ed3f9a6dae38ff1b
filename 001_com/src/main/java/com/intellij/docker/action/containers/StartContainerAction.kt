package com.intellij.docker.action.containers

import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.openapi.actionSystem.AnActionEvent
import kotlinx.coroutines.future.await

/** Starts the selected container; enabled while it does not run. */
class StartContainerAction : ContainerActionBase() {
  override fun isEnabled(runtime: DockerApplicationRuntime): Boolean = !runtime.isRunning

  override suspend fun doPerformAction(e: AnActionEvent, runtime: DockerApplicationRuntime) {
    runtime.startContainer().await()
  }
}
