package com.intellij.platform.ijent.impl.base

import com.intellij.platform.ijent.impl.base.transport.IjentTransportCoordinator

import kotlinx.coroutines.withTimeoutOrNull

import kotlin.time.Duration.Companion.seconds

/**
 * Closes the transport coordinator, giving up after one second.
 */
internal class CloseCoordinatorWithTimeout(private val coordinator: IjentTransportCoordinator) {
  /// Returns null if the coordinator did not close within the timeout.
  suspend operator fun invoke(): Unit? = withTimeoutOrNull(1.seconds) { coordinator.close() }
}
