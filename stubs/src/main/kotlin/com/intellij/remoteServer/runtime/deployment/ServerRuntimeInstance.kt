// Stand-in for the IDE host's legacy ServerRuntimeInstance: a connected server that deploys and lists deployments.
package com.intellij.remoteServer.runtime.deployment

abstract class ServerRuntimeInstance<D> {
  abstract fun deploy(task: DeploymentTask<D>, logManager: DeploymentLogManager, callback: DeploymentOperationCallback)

  abstract fun computeDeployments(callback: ComputeDeploymentsCallback)

  abstract fun disconnect()

  interface DeploymentOperationCallback

  interface ComputeDeploymentsCallback
}
