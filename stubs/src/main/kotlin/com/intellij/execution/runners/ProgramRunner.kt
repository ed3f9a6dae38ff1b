// Stand-in for the IDE host's ProgramRunner and RunnerSettings: what runs a run configuration with an executor, registered as a
// `programRunner`.
package com.intellij.execution.runners

import com.intellij.execution.configurations.RunProfile
import com.intellij.openapi.extensions.ExtensionPointName

interface RunnerSettings

interface ProgramRunner<Settings : RunnerSettings> {
  fun canRun(executorId: String, profile: RunProfile): Boolean

  fun execute(environment: ExecutionEnvironment)

  companion object {
    @JvmField val PROGRAM_RUNNER_EP: ExtensionPointName<ProgramRunner<*>> = ExtensionPointName.create("com.intellij.programRunner")
  }
}
