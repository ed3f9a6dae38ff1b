/*
 * Builds a CliExecutor that runs Compose against a configuration's engine, using the connection's
 * variables and process starter. It also reads the Compose version through such an executor. For
 * v2, the executor rewrites the command lines it customizes so their arguments follow a leading
 * `compose`, which lets callers pass the same arguments to either program.
 */
package com.intellij.docker.cli

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.createEnvVars
import com.intellij.docker.connection.DockerConnectionConfigurator
import com.intellij.docker.connection.cliConnectionHint
import com.intellij.docker.connection.isDockerComposeV1
import com.intellij.execution.configurations.GeneralCommandLine
import org.jetbrains.annotations.ApiStatus

/** Docker Compose: the `docker-compose` program (v1) or the `compose` command of `docker` (v2), aimed at a configuration's engine. */
@ApiStatus.Internal
object DockerComposeCli {
  fun createExecutor(config: DockerCloudConfiguration, binaryPath: String): CliExecutor {
    val processCreator = DockerConnectionConfigurator.findById(config.customConfiguratorId)?.cliProcessCreator
    val envs = config.cliConnectionHint().createEnvVars()
    return object : CliExecutor(binaryPath, envs, processCreator?.let { create -> { commandLine -> create(config, commandLine) } }) {
      override fun customizeCommandLine(commandLine: GeneralCommandLine) {
        // Nothing changes for a v1 program, or when `compose` already comes first, so customizing
        // twice adds it only once. For `docker` with `up -d`, the line becomes `compose up -d`.
        if (isDockerComposeV1(binaryPath) || commandLine.parametersList.list.firstOrNull() == "compose") return
        val parameters = commandLine.parametersList.list
        commandLine.parametersList.clearAll()
        commandLine.addParameters(listOf("compose") + parameters)
      }
    }
  }

  /** The version Compose tells, such as `2.24.6` or `1.29.2`. */
  suspend fun getVersion(executor: CliExecutor): String =
    executor.run("version", "--short") { lines -> lines.last { it.isNotBlank() }.trim().removePrefix("v") }
}
