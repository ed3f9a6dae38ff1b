/*
 * Binds a compose service to the containers whose compose labels name both this service and the
 * parent's project. The parent comes from the supplied function on each access. Containers and
 * files are recomputed from the runtimes manager on every read.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.agent.util.ComposeVersion
import com.intellij.docker.agent.util.isComposeFilesLabelSupported
import com.intellij.docker.agent.util.nullize
import com.intellij.docker.agent.util.resolveFiles
import com.intellij.openapi.project.Project

import java.nio.file.Path

class ComposeServiceRuntimeImpl(
  context: DockerRuntimeContext,
  serviceName: String,
  composeVersion: ComposeVersion,
  private val composeProjectRuntime: () -> ComposeApplicationRuntime,
  project: Project,
) : ComposeServiceRuntime(context, serviceName, composeVersion, project) {
  override val parent: ComposeApplicationRuntime get() = composeProjectRuntime()

  override val containers: List<DockerApplicationRuntime> get() = context.runtimesManager.containers.values.filter(::belongsToThisService)

  /**
   * Files come from unfilteredContainers, so containers hidden from the visible list still add
   * their files. The set is empty when the compose version lacks the files label.
   */
  override val composeFiles: Set<Path> get() {
    if (!isComposeFilesLabelSupported(composeVersion)) return emptySet()

    return context.runtimesManager.unfilteredContainers.values
      .asSequence()
      .filter(::belongsToThisService)
      .flatMap { runtime -> runtime.composeData?.resolveFiles()?.mapNotNull { it.nullize() } ?: emptySet() }
      .toSet()
  }

  init {
    // createStatus reads containers, which calls belongsToThisService and so the parent, so the
    // parent function must already work during construction.
    runtimeStatusState.value = createStatus()
  }

  /**
   * Containers without compose data never match.
   */
  private fun belongsToThisService(runtime: DockerApplicationRuntime): Boolean {
    val data = runtime.composeData ?: return false
    return data.service == serviceName && data.project == parent.composeProjectName
  }
}
