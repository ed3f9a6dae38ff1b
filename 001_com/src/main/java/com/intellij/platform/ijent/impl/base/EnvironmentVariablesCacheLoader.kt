/*
 * Lets the gRPC exec delegate build a deferred variable map by passing the mode to
 * makeEnvironmentVariablesDeferred.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelExecApi
import com.intellij.platform.eel.SafeDeferred

internal fun GrpcIjentExecApiDelegate.environmentVariablesCacheLoader(
  mode: EelExecApi.EnvironmentVariablesOptions.Mode,
): SafeDeferred<Map<String, String>> =
  makeEnvironmentVariablesDeferred(mode)
