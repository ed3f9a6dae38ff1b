// Stand-in for the remote-development host's deploy flow: the check of a host, the deploy of the worker into it, the deploy of a backend IDE and the client's connection to it. It records what it was asked and deploys nothing.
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

  /** Records the request and gives an accessor of the host that reaches nothing: no worker is deployed here. */
  suspend fun checkHostAndDeployWorker(indicator: ProgressIndicator, context: HostDeployContext<*>, checks: ChecksConfig): HighLevelHostAccessor {
    requests += DeployRequest(context, context.deployData, checks)
    return object : HighLevelHostAccessor {}
  }

  /** Records the request to deploy the backend IDE the context's inputs name and connect a client to it; [onConnected] is never told, as nothing starts. */
  suspend fun deployIdeAndConnect(indicator: ProgressIndicator, context: HostDeployContext<*>, onConnected: (GatewayConnectionHandle, UnattendedHostStatus) -> Unit) {
    requests += DeployRequest(context, context.deployData, null)
  }
}
