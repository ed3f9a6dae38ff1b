// Stand-in for the remote-development host's deploy flow: the check of a host, the deploy of the worker into it, the deploy of a backend IDE and the client's connection to it. It records and prints what it was asked and deploys nothing.
package com.jetbrains.gateway.ssh

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.remoteDev.hostStatus.UnattendedHostStatus
import com.jetbrains.gateway.api.GatewayConnectionHandle
import java.util.concurrent.CopyOnWriteArrayList

object DeployFlowUtil {
  /** Which checks of the host the deploy makes. */
  class ChecksConfig(val softChecks: SoftChecks, val hardChecks: HardChecks) {
    class SoftChecks(val downloadAgent: Boolean, val checkWritableFolder: Boolean, val checkOpenSsl: Boolean)
    class HardChecks(val checkWebServerIsInaccessible: Boolean)
  }

  /** One call: the inputs the context held then, and the checks asked for ([checkHostAndDeployWorker]; null for [deployIdeAndConnect]). */
  class DeployRequest(val context: HostDeployContext<*>, val deployData: HostDeployInputs?, val checks: ChecksConfig?)

  /** Every deploy asked for, in order. */
  val requests: MutableList<DeployRequest> = CopyOnWriteArrayList()

  /** Records [request] and prints it, one line: the step, the dev container the context holds (by its id; the stand-in cannot name the plug-in's class) and the project. */
  private fun record(step: String, request: DeployRequest) {
    requests += request
    val devcontainer = runCatching { request.context.javaClass.getMethod("getDevcontainer").invoke(request.context) }.getOrNull()
    val id = devcontainer?.let { runCatching { it.javaClass.getMethod("getContainerId").invoke(it) }.getOrNull() }
    println("Remote development (stand-in): $step, dev container ${id ?: "-"}, project ${request.context.remoteProjectPath ?: "-"}")
  }

  /** Records the request and gives an accessor of the host that reaches nothing: no worker is deployed here. */
  suspend fun checkHostAndDeployWorker(indicator: ProgressIndicator, context: HostDeployContext<*>, checks: ChecksConfig): HighLevelHostAccessor {
    record("check the host and deploy the worker", DeployRequest(context, context.deployData, checks))
    return object : HighLevelHostAccessor {}
  }

  /** Records the request to deploy the backend IDE the context's inputs name and connect a client to it; [onConnected] is never told, as nothing starts. */
  suspend fun deployIdeAndConnect(indicator: ProgressIndicator, context: HostDeployContext<*>, onConnected: (GatewayConnectionHandle, UnattendedHostStatus) -> Unit) {
    record("deploy the backend IDE and connect", DeployRequest(context, context.deployData, null))
  }
}
