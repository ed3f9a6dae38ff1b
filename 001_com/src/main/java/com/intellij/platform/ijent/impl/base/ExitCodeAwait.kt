/*
 * Suspends until the login shell's process exits and returns its exit code.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.LoginShellSpawner

internal suspend fun awaitExitCode(loginShellHandle: LoginShellSpawner.LoginShellHandle): Int =
  loginShellHandle.process.exitCode.await()
