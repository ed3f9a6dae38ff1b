/*
 * Deletes selected container runtimes by filling in the hooks of DockerDeleteRuntimeActionBase.
 * The hooks cover visibility, enabling, confirmation, closing open container projects beforehand
 * and the per-runtime delete call.
 */
package com.intellij.docker.action.containers

import com.intellij.docker.action.DockerDeleteRuntimeActionBase
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.DockerContainerRuntime
import com.intellij.docker.runtimes.DockerRuntimeBase
import com.intellij.docker.ui.utils.DockerDeleteConfirmation
import com.intellij.docker.utils.awaitOnIO
import com.intellij.openapi.actionSystem.AnActionEvent

class DeleteContainerAction : DockerDeleteRuntimeActionBase() {

  override fun isVisible(e: AnActionEvent, runtimes: List<DockerRuntimeBase>): Boolean {
    // Visibility needs a non-empty selection made up only of containers, while enabling needs at
    // least one container.
    return runtimes.isNotEmpty() && runtimes.all { it is DockerContainerRuntime }
  }

  override fun isEnabled(e: AnActionEvent, runtimes: List<DockerRuntimeBase>): Boolean {
    return runtimes.filterIsInstance<DockerContainerRuntime>().isNotEmpty()
  }

  override fun confirmDeletion(runtimes: List<DockerRuntimeBase>): Boolean {
    // The confirmation is sized by every selected runtime.
    return DockerDeleteConfirmation.getUserConfirmation(0, runtimes.size)
  }

  override suspend fun beforeDelete(runtimes: List<DockerRuntimeBase>): Boolean? {
    // Only application runtimes have open container projects closed. The nullable result of that
    // step is returned as is.
    val applicationRuntimes = runtimes.filterIsInstance<DockerApplicationRuntime>()
    return closeOpenContainerProjectsOfRuntimes(applicationRuntimes)
  }

  override suspend fun performDelete(runtime: DockerRuntimeBase) {
    (runtime as DockerContainerRuntime).deleteContainer().awaitOnIO()
  }
}
