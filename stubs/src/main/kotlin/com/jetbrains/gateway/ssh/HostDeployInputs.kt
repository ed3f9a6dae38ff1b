// Stand-in for the remote-development host's deploy inputs: the host reached through an executor, then with the worker deployed, then with the IDE to open chosen.
package com.jetbrains.gateway.ssh

import com.jetbrains.gateway.ssh.deploy.DeployTargetInfo
import com.jetbrains.gateway.ssh.deploy.HostCommandExecutor

sealed class HostDeployInputs {
  /** The host, reached through [executor]. */
  class WithHostInfo(val executor: HostCommandExecutor) : HostDeployInputs()

  /** The host with the worker deployed into it, reached through [hostAccessor]. */
  class WithDeployedWorker(val hostAccessor: HighLevelHostAccessor, val hostInfo: HostDeployInputs) : HostDeployInputs() {
    /** These inputs with the project at [projectPath] and the backend IDE of [deployTarget]. */
    fun upgrade(projectPath: String, deployTarget: DeployTargetInfo): FullySpecified = FullySpecified(this, projectPath, deployTarget)
  }

  /** All the deploy needs: the host with its worker, the project to open and the backend IDE. */
  class FullySpecified(val worker: WithDeployedWorker, val projectPath: String, val deployTarget: DeployTargetInfo) : HostDeployInputs()
}
