/*
 * Holds a presentation object in actual so that it can be passed where a DeploymentRuntime is
 * expected; undeploy always throws UnsupportedOperationException.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.runtimes.presentation.api.DockerRuntimePresentationInterface
import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime
import org.jetbrains.annotations.ApiStatus

@Deprecated("")
@ApiStatus.Internal
class DockerRuntimeWrapper(val actual: DockerRuntimePresentationInterface) : DeploymentRuntime() {
  override fun undeploy(callback: UndeploymentTaskCallback) {
    throw UnsupportedOperationException()
  }
}
