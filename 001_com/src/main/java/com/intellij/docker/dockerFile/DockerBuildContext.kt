/*
 * Value holding a build's working directory along with its argument and environment maps.
 */
package com.intellij.docker.dockerFile

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
data class DockerBuildContext(
  val workingDir: String,
  val contextArgs: Map<String, String>,
  val contextEnv: Map<String, String>,
)
