package com.intellij.docker.runtimes

import com.intellij.docker.DockerDeploymentConfiguration
import com.intellij.docker.view.details.DockerTabManager
import com.intellij.remoteServer.runtime.deployment.DeploymentTask
import org.jetbrains.annotations.ApiStatus

/**
 * Tabs are added in the order the provider returns them.
 */
private fun DockerRuntimeDetailsProvider.addTabsTo(manager: DockerTabManager) {
  for (tab in provideTabsForTabManager(manager)) {
    manager.addTab(tab)
  }
}

/**
 * The caller picks T; the deployment itself is handled by the server runtime's runtimes manager.
 */
@ApiStatus.Internal
fun <T: DockerRuntimeBase>DockerServerRuntime.deploy(task: DeploymentTask<DockerDeploymentConfiguration>): DockerDeferredRuntime<T> {
  return context.runtimesManager.deploy(task)
}
