package com.intellij.platform.ijent.impl.base

import kotlinx.coroutines.CompletableDeferred

/**
 * Waits until the remote termination has been settled.
 */
internal class RemoteTerminationAwaiter(private val remoteTerminationSettled: CompletableDeferred<Unit>) {
  /**
   * This returns at once if the deferred is already complete, and rethrows if it completed
   * exceptionally.
   */
  suspend operator fun invoke(): Unit = remoteTerminationSettled.await()
}
