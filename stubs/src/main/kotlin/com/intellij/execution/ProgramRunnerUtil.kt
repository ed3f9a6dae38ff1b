// Stand-in for the IDE host's ProgramRunnerUtil: runs a run configuration with an executor, as the Run action does.
package com.intellij.execution

import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.diagnostic.Logger

object ProgramRunnerUtil {
  /** Runs [settings] where its configuration knows how to run; the host stand-in has no runner for any other. */
  @JvmStatic fun executeConfiguration(settings: RunnerAndConfigurationSettings, executor: Executor) {
    val configuration = settings.configuration
    val environment = ExecutionEnvironment(configuration.project, settings)
    if (configuration is HostRunnableConfiguration) configuration.execute(executor, environment)
    else Logger.getInstance(ProgramRunnerUtil::class.java).warn("No runner runs ${settings.name} with ${executor.id}")
  }
}

/** A run configuration that the host stand-in knows how to run. */
interface HostRunnableConfiguration {
  fun execute(executor: Executor, environment: ExecutionEnvironment)
}
