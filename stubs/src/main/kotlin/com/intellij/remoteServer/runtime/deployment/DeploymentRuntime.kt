// Stand-in for the IDE host's DeploymentRuntime: a deployment that can be undone.
package com.intellij.remoteServer.runtime.deployment

abstract class DeploymentRuntime {
  abstract fun undeploy(callback: UndeploymentTaskCallback)

  interface UndeploymentTaskCallback {
    fun succeeded()
    fun errorOccurred(errorMessage: String)
  }
}
