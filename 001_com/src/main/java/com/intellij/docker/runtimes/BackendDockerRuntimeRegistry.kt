/*
 * Holds the current Docker runtimes of one project as a project-level service; all of its registry
 * behaviour comes from the DockerRuntimeRegistry base class.
 */
package com.intellij.docker.runtimes

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

import org.jetbrains.annotations.ApiStatus

/**
 * Project-level cache of the current [DockerRuntime]s.
 */
@Service(Service.Level.PROJECT)
@ApiStatus.Internal
class BackendDockerRuntimeRegistry : DockerRuntimeRegistry<DockerRuntime>() {
  companion object {
    /**
     * Returns the one instance the platform keeps for this project.
     */
    fun getInstance(project: Project): BackendDockerRuntimeRegistry = project.service()
  }
}
