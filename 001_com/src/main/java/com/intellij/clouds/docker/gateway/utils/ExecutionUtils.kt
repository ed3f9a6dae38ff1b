/*
 * Runs each command of a devcontainer lifecycle script as a child process and logs its outcome.
 * Each command starts in its own async block inside a supervisorScope, so the commands run
 * concurrently and the call returns only after all have finished. An exception in one command does
 * not cancel the others. A non-zero exit code is logged as a warning with stderr, not thrown.
 */
@file:ApiStatus.Internal

package com.intellij.clouds.docker.gateway.utils

import com.intellij.docker.agent.devcontainers.model.DevcontainerProperties
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.processTools.getBareExecutionResult
import com.intellij.openapi.diagnostic.logger
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import org.jetbrains.annotations.ApiStatus
import java.io.File

private val lifecycleScriptLogger by lazy {
  logger<DevcontainerProperties.LifecycleScript>()
}

suspend fun DevcontainerProperties.LifecycleScript.execute(workDir: File? = null) = supervisorScope {
  commands.forEach { command ->
    lifecycleScriptLogger.info("Execute lifecycle script command: $command")
    async {
      // With useShell, the parts are joined with spaces into one sh -c string, so shell syntax
      // applies; otherwise each part is passed as a separate argument.
      val commandProcess = (if (command.useShell) {
        GeneralCommandLine("sh", "-c", command.command.joinToString(" "))
      } else {
        GeneralCommandLine(*command.command.toTypedArray())
      }).withWorkDirectory(workDir).createProcess()
      val commandResult = commandProcess.getBareExecutionResult()
      if (commandResult.exitCode != 0) {
        lifecycleScriptLogger.warn("Lifecycle script command finished with non zero exit code: $command, " +
                    "exit code: ${commandResult.exitCode}, " +
                    "stderr: ${commandResult.stdErr.toString(Charsets.UTF_8)}")
      } else {
        lifecycleScriptLogger.info("Lifecycle script command successfully executed: $command")
      }
    }
  }
}
