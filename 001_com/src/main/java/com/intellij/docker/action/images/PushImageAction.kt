package com.intellij.docker.action.images

import com.intellij.docker.registry.showPushImageDialog
import com.intellij.docker.runtimes.DockerImageRuntime
import com.intellij.docker.runtimes.mainTag
import com.intellij.openapi.actionSystem.AnActionEvent
import kotlinx.coroutines.future.await

/** Pushes the selected image to the registry, repository and tag that the push dialog names. */
class PushImageAction : ImageActionBase() {
  override suspend fun doPerformAction(e: AnActionEvent, runtime: DockerImageRuntime) {
    val project = e.project ?: return
    showPushImageDialog(runtime.mainTag(), project)?.let { runtime.push(project, it).await() }
  }
}
