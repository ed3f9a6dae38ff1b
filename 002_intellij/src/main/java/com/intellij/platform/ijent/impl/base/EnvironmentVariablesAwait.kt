/*
 * Awaits the non-interactive environment and, if that fails with EnvironmentVariablesException,
 * returns the minimal environment from the delegate's cache for the same options instead.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelExecApi.EnvironmentVariablesDeferred
import com.intellij.platform.eel.EelExecApi.EnvironmentVariablesException
import com.intellij.platform.eel.EelExecApi.EnvironmentVariablesOptions

internal suspend fun GrpcIjentExecApiDelegate.awaitEnvironmentVariables(
  nonInteractive: EnvironmentVariablesDeferred,
  opts: EnvironmentVariablesOptions,
): Map<String, String> {
  try {
    // Only EnvironmentVariablesException is caught; cancellation and every other failure reach the
    // caller unchanged.
    return nonInteractive.await()
  }
  catch (e: EnvironmentVariablesException) {
    // Fall back to the minimal environment when the requested one can't be obtained.
    val deferred = environmentVariablesCache.getDeferred(EnvironmentVariablesOptions.Mode.MINIMAL, opts)
    return deferred.await()
  }
}
