/*
 * Reads the compose configuration for the given files by passing the working directory to
 * composeConfig as a string, with the supplied CLI.
 */
package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.compose.beans.v2.DockerComposeConfigurationV2
import com.intellij.docker.agent.util.composeConfig
import java.nio.file.Path

internal suspend fun composeConfigForArgs(
  cli: DockerCli,
  files: Collection<String>,
  workingDir: Path,
): DockerComposeConfigurationV2 =
  composeConfig(cli, files, workingDir.toString())
