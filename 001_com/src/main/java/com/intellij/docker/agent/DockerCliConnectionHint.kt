package com.intellij.docker.agent

import org.jetbrains.annotations.ApiStatus

/**
 * Represents the idea to use a setting from the Docker CLI configuration,
 * to talk to the desired host.
 */
@ApiStatus.Internal
sealed interface DockerCliConnectionHint

/**
 * Environment variables that select the host for this hint.
 */
@ApiStatus.Internal
fun DockerCliConnectionHint.createEnvVars(): Map<String, String> {
  return when (this) {
    // The default connection adds no variables.
    DefaultDockerCliConnection -> mapOf()
    is ExplicitDockerCliConnection -> info.createEnvVars()
    is AlternativeContainerCliConnection -> envs
  }
}
