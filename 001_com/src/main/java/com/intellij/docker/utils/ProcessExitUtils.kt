package com.intellij.docker.utils

import com.intellij.openapi.diagnostic.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.future.await
import kotlinx.coroutines.launch
import org.jetbrains.annotations.ApiStatus

/**
 * Runs [onExit] in [scope] once this process ends; [commandLine] names the process in the log.
 */
@ApiStatus.Internal
fun Process.asyncOnExit(scope: CoroutineScope, commandLine: String, onExit: (exitCode: Int) -> Unit): Job = scope.launch(Dispatchers.IO) {
  val exitCode = onExit().await().exitValue()
  LOG.debug("$commandLine exited with $exitCode")
  onExit(exitCode)
}

/**
 * This process, whose exit with a code other than 0 is logged as a warning with [commandLine].
 */
@ApiStatus.Internal
fun Process.logNonZeroExitCode(scope: CoroutineScope, commandLine: String, logger: Logger): Process = also {
  asyncOnExit(scope, commandLine) { exitCode ->
    if (exitCode != 0) logger.warn("$commandLine exited with code $exitCode")
  }
}

private val LOG = Logger.getInstance("#com.intellij.docker.utils.ProcessExitUtils")
