/*
 * Suspends until the exec result's exit code is available, then returns it as an Int.
 */
package com.intellij.clouds.docker.gateway.executor

import com.intellij.docker.agent.remote.DockerExecResult
import com.intellij.util.io.await

private suspend fun awaitExitCode(execResult: DockerExecResult): Int {
  return execResult.exitCode.await()
}
