// Stand-in for the remote-development host's deploy inputs: the host reached through an executor, then with the worker deployed.
package com.jetbrains.gateway.ssh

sealed class HostDeployInputs {
  /** The host with the worker deployed into it, reached through [hostAccessor]. */
  class WithDeployedWorker(val hostAccessor: HighLevelHostAccessor, val hostInfo: HostDeployInputs) : HostDeployInputs()
}
