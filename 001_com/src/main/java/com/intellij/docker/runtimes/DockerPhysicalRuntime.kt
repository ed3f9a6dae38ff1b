package com.intellij.docker.runtimes

import com.intellij.docker.agent.DockerAgentApplication
import com.intellij.openapi.project.Project
import org.jetbrains.annotations.ApiStatus

/**
 * A runtime backed by one engine object (container, image, volume or network), found by its [id].
 */
@ApiStatus.Internal
abstract class DockerPhysicalRuntime<T>(context: DockerRuntimeContext, project: Project) : DockerRuntimeBase(context, project) {
  abstract val agentApplication: T

  abstract val id: String

  override val presentableName: String
    get() = (agentApplication as? DockerAgentApplication)?.presentableName ?: id
}
