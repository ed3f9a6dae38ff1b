// Stand-in for the IDE host's environment API (eel): environment variables fetched once a mode, and a process bound to a scope.
package com.intellij.platform.eel.impl.base

import com.intellij.platform.eel.EelExecApi
import com.intellij.platform.eel.EelExecApi.EnvironmentVariablesOptions.Mode
import com.intellij.platform.eel.EelProcess
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Deferred

class EelExecApiEnvironmentVariableCache(private val loader: (Mode) -> Deferred<Map<String, String>>) {
  private val cache = ConcurrentHashMap<Mode, Deferred<Map<String, String>>>()

  fun getDeferred(mode: Mode, opts: EelExecApi.EnvironmentVariablesOptions): EelExecApi.EnvironmentVariablesDeferred =
    EelExecApi.EnvironmentVariablesDeferred(cache.computeIfAbsent(mode, loader))

  fun clear() = cache.clear()
}

/** The options here name no scope to bind a process to, so there is nothing to bind. */
fun bindProcessToScopeIfSet(options: EelExecApi.ExecuteProcessOptions, process: EelProcess) = Unit
