package com.intellij.platform.ijent.impl.base

import com.intellij.platform.ijent.impl.base.transport.IjentTransportCoordinator

/**
 * Closes the transport coordinator with its default arguments.
 */
internal class CloseCoordinator(private val coordinator: IjentTransportCoordinator) {
  /**
   * There is no time limit here, so this suspends as long as close() does.
   */
  suspend operator fun invoke(): Unit = coordinator.close()
}
