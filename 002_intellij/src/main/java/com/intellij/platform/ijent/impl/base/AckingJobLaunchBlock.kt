/*
 * Coroutine body that sends the listener's acknowledgements by merging immediate ack signals with
 * debounced periodic ones.
 */
package com.intellij.platform.ijent.impl.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.merge

internal class AckingJobLaunchBlock(
  private val listener: GrpcStreamingMonitoredClientCall<*, *>.StreamingListener,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Debounce turns a burst of periodic signals into one ack once the interval passes with no new
    // signal; immediate signals bypass it.
    merge(
      listener.periodicAcks.debounce(listener.ACK_TIME_INTERVAL),
      listener.immediateAcks,
    ).collect {
      listener.sendAck()
    }
  }
}
