package com.intellij.platform.ijent.ssh.daemon

/**
 * Keeps [fresh] alive, makes it the control tunnel of the running session and retires the tunnel it replaces.
 */
internal suspend fun promote(
  supervision: DaemonSshTransportSupervisor.Supervision,
  daemon: DaemonSshTransportSupervisor,
  fresh: SshTunnel,
  running: DaemonSshTransportSupervisor.State.Running,
) {
  // Keep-alive is set first so fresh stays up once it becomes the control tunnel.
  supervision.tunnels.setKeepAlive(fresh, true)
  daemon.socksProxyPort.value = fresh.socksProxyPort
  supervision.state = running.copy(
    tunnel = fresh,
    role = DaemonSshTransportSupervisor.TunnelRole.CONTROL_SHELL,
  )
  // Retired last, so the state already points at fresh when the old tunnel goes.
  supervision.tunnels.retire(running.tunnel, "the tunnel ${fresh.processId} replaced it")
}
