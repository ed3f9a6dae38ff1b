/*
 * Kills a login shell's process, waits briefly for it to exit, then cancels its coroutine scope.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.LoginShellSpawner

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.seconds

internal suspend fun terminateLoginShell(
  loginShellHandle: LoginShellSpawner.LoginShellHandle,
  processScope: CoroutineScope,
) {
  loginShellHandle.process.kill()
  // After one second the wait gives up with null, and cancellation still proceeds.
  withTimeoutOrNull(1.seconds) {
    awaitExitCode(loginShellHandle)
  }
  processScope.cancel()
}
