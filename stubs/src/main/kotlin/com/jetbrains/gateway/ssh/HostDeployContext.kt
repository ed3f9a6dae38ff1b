// Stand-in for the remote-development host's deploy context: what a connector hands to the deploy of a backend IDE.
package com.jetbrains.gateway.ssh

interface HostDeployContext<T> {
  var config: T?
  var deployData: HostDeployInputs?
  var remoteProjectPath: String?
  val hostAccessor: HighLevelHostAccessor?
}
