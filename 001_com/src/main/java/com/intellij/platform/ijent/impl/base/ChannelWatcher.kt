package com.intellij.platform.ijent.impl.base

import io.grpc.ManagedChannel

import kotlin.time.Duration

/**
 * Drives [channel] to the ready state, checking every [interval] and treating [stallThreshold] as a stall.
 */
internal class ChannelWatcher(
  private val channel: ManagedChannel,
  private val interval: Duration,
  private val stallThreshold: Duration,
) {
  /**
   * Nothing is caught here, so any exception from driveChannelToReady reaches the caller
   * unchanged.
   */
  suspend operator fun invoke(): Unit = driveChannelToReady(channel, interval, stallThreshold)
}
