// Stand-in for the IDE host's ProgramRunnerUtil: runs a run configuration with an executor, as the Run action does.
package com.intellij.execution

import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.runners.ProgramRunner
import com.intellij.openapi.diagnostic.Logger

object ProgramRunnerUtil {
  /** Runs [settings] with the first registered runner that can run its configuration with [executor]; logs a failure to start. */
  @JvmStatic fun executeConfiguration(settings: RunnerAndConfigurationSettings, executor: Executor) {
    val configuration = settings.configuration
    val environment = ExecutionEnvironment(configuration.project, settings)
    val runner = ProgramRunner.PROGRAM_RUNNER_EP.extensionList.firstOrNull { it.canRun(executor.id, configuration) }
    try {
      runner?.execute(environment) ?: Logger.getInstance(ProgramRunnerUtil::class.java).warn("No runner runs ${settings.name} with ${executor.id}")
    }
    catch (e: ExecutionException) {
      Logger.getInstance(ProgramRunnerUtil::class.java).warn("Cannot run ${settings.name}: ${e.message}")
    }
  }
}
