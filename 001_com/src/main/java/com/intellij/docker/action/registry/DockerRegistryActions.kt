package com.intellij.docker.action.registry

import com.intellij.docker.action.DockerRuntimeAsyncAction
import com.intellij.docker.splitApi.registry.DockerRegistryApi
import com.intellij.docker.view.registry.node.DockerRegistryRoot
import com.intellij.execution.services.ServiceViewActionUtils
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.platform.project.projectId

/** Adds a Docker registry through the split API: its settings in a dialog, and on OK the registry, with its node in the Services view. */
class AddDockerRegistryAction : DockerRuntimeAsyncAction() {
  override suspend fun actionPerformed(e: AnActionEvent, project: Project) = DockerRegistryApi.getInstance().addRegistry(project.projectId())
}

/** Edits the registry whose node is selected in the Services view, through the split API, in its settings dialog. */
class EditDockerRegistryAction : DockerRuntimeAsyncAction() {
  private fun registry(e: AnActionEvent) = ServiceViewActionUtils.getTarget(e, DockerRegistryRoot::class.java)

  override fun update(e: AnActionEvent) {
    e.presentation.isEnabledAndVisible = registry(e) != null
  }

  override suspend fun actionPerformed(e: AnActionEvent, project: Project) {
    DockerRegistryApi.getInstance().editRegistry(project.projectId(), registry(e)?.registryId ?: return)
  }
}
