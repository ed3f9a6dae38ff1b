/*
 * Sends a signal to the supervisor after a delay; cancelling the returned Job before the delay
 * ends skips the send.
 */
package com.intellij.platform.ijent.ssh.daemon

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration

internal fun DaemonSshTransportSupervisor.scheduleSignal(after: Duration, signal: DaemonSshTransportSupervisor.Signal): Job =
  scope.launch {
    delay(after)
    signals.trySend(signal)
  }
