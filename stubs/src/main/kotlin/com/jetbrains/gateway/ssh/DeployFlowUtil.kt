// Stand-in for the remote-development host's deploy flow: the check of a host and the deploy of the worker into it. It records what it was asked and deploys nothing.
package com.jetbrains.gateway.ssh

import com.intellij.openapi.progress.ProgressIndicator
import java.util.concurrent.CopyOnWriteArrayList

object DeployFlowUtil {
  /** Which checks of the host the deploy makes. */
  class ChecksConfig(val softChecks: SoftChecks, val hardChecks: HardChecks) {
    class SoftChecks(val downloadAgent: Boolean, val checkWritableFolder: Boolean, val checkOpenSsl: Boolean)
    class HardChecks(val checkWebServerIsInaccessible: Boolean)
  }

  /** One call of [checkHostAndDeployWorker]: the inputs the context held then, and the checks asked for. */
  class DeployRequest(val context: HostDeployContext<*>, val deployData: HostDeployInputs?, val checks: ChecksConfig)

  /** Every deploy asked for, in order. */
  val requests: MutableList<DeployRequest> = CopyOnWriteArrayList()

  /** Records the request and gives an accessor of the host that reaches nothing: no worker is deployed here. */
  suspend fun checkHostAndDeployWorker(indicator: ProgressIndicator, context: HostDeployContext<*>, checks: ChecksConfig): HighLevelHostAccessor {
    requests += DeployRequest(context, context.deployData, checks)
    return object : HighLevelHostAccessor {}
  }
}
