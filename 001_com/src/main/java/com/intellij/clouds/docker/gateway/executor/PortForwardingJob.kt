/*
 * Forwards a local port through the Eel tunnels API to a remote hostname and port, then completes
 * launchJob once the forwarding call returns.
 */
package com.intellij.clouds.docker.gateway.executor

import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelTunnelsApi
import com.intellij.platform.eel.provider.utils.IjentTunnelsUtil
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.portForwardingJob(
  ijentApi: EelApi,
  localPort: Int,
  remotePort: Int,
  remoteLocalAddress: String,
  launchJob: CompletableJob,
) {
  // Int.toUShort keeps the low 16 bits, so 65536 becomes port 0.
  IjentTunnelsUtil.forwardLocalPort(this, ijentApi.tunnels, localPort, EelTunnelsApi.HostAddress.Builder(remotePort.toUShort()).hostname(remoteLocalAddress).build())
  launchJob.complete()
}
