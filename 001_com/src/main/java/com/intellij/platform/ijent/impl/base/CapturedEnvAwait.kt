/*
 * Suspends until the login shell's captured environment variables are available and returns them.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.LoginShellSpawner

internal suspend fun awaitCapturedEnv(loginShellHandle: LoginShellSpawner.LoginShellHandle): List<LoginShellSpawner.EnvVar> =
  loginShellHandle.capturedEnv.await()
