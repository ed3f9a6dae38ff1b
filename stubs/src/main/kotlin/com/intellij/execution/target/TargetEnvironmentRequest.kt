// Stand-in for the IDE host's TargetEnvironmentRequest, TargetEnvironment, TargetedCommandLine and TargetProgressIndicator: what a run
// target prepares (an environment) and a command run in it as a process.
package com.intellij.execution.target

interface TargetEnvironmentRequest {
  val targetPlatform: TargetPlatform

  fun prepareEnvironment(progressIndicator: TargetProgressIndicator): TargetEnvironment
}

abstract class TargetEnvironment(open val request: TargetEnvironmentRequest) {
  abstract fun createProcess(commandLine: TargetedCommandLine): Process

  open fun shutdown() {}
}

class TargetedCommandLine(private val commands: List<String>) {
  fun collectCommandsSynchronously(): List<String> = commands
}

fun interface TargetProgressIndicator {
  fun addSystemLine(message: String)
}
