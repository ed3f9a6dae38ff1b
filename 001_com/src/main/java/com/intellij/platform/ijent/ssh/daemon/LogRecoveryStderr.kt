package com.intellij.platform.ijent.ssh.daemon

import com.intellij.platform.ijent.spi.IjentSessionMediatorUtils
import kotlinx.coroutines.flow.MutableSharedFlow

/** Logs the recovery tunnel's SSH stderr into [log]. */
internal suspend fun logRecoveryStderr(tunnel: SshTunnel, label: String, log: OpenSshStderrLog) {
  // The fresh MutableSharedFlow has no subscribers or replay, so anything emitted into it is
  // discarded.
  IjentSessionMediatorUtils.ijentProcessStderrLogger(
    tunnel.stderr,
    label,
    MutableSharedFlow(),
    log,
  )
}
