package com.intellij.docker.agent.compose.beans.v1

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonValue
import com.intellij.docker.agent.compose.beans.DockerComposeConfiguration
import org.jetbrains.annotations.ApiStatus

/**
 * The legacy compose format: the file is the map of its services.
 */
@ApiStatus.Internal
class DockerComposeConfigurationV1 @JsonCreator(mode = JsonCreator.Mode.DELEGATING) constructor(
  @get:JsonValue val services: Map<String, DockerComposeServiceV1>,
) : DockerComposeConfiguration {
  override fun <T> accept(visitor: DockerComposeConfiguration.Visitor<T>): T = visitor.visit(this)
}
