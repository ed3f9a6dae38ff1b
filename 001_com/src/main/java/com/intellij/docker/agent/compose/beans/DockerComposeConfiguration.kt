package com.intellij.docker.agent.compose.beans

import com.intellij.docker.agent.compose.beans.v1.DockerComposeConfigurationV1
import com.intellij.docker.agent.compose.beans.v2.DockerComposeConfigurationV2
import org.jetbrains.annotations.ApiStatus

/**
 * A compose model: the legacy format (services at the top level) or the current one (under `services:`).
 */
@ApiStatus.Internal
interface DockerComposeConfiguration {
  fun <T> accept(visitor: Visitor<T>): T

  interface Visitor<T> {
    fun visit(configuration: DockerComposeConfigurationV1): T

    fun visit(configuration: DockerComposeConfigurationV2): T
  }
}
