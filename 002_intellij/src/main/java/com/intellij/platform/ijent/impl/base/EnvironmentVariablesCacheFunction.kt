/*
 * Wraps the delegate's makeEnvironmentVariablesDeferred as a function object, so invoking it with
 * a mode forwards to that method.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelExecApi.EnvironmentVariablesOptions
import kotlinx.coroutines.Deferred

internal class EnvironmentVariablesCacheFunction(private val receiver: GrpcIjentExecApiDelegate) : (EnvironmentVariablesOptions.Mode) -> Deferred<Map<String, String>> by receiver::makeEnvironmentVariablesDeferred
