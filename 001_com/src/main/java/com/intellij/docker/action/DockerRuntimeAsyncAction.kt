package com.intellij.docker.action

import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import kotlinx.coroutines.Dispatchers
import org.jetbrains.annotations.ApiStatus

/**
 * An action of the Docker tree whose work suspends: it runs in the plug-in's scope on the event thread, as the tabs it
 * opens need; with no project there is nothing to do.
 */
@ApiStatus.Internal
abstract class DockerRuntimeAsyncAction : AnAction() {
  final override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    DockerMainCoroutineScopeHolder.getInstance().launch(Dispatchers.EDT) {
      actionPerformed(e, project)
    }
  }

  abstract suspend fun actionPerformed(e: AnActionEvent, project: Project)
}
