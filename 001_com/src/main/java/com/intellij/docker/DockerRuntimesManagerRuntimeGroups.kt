/*
 * Yields the six top-level group runtimes of a Docker connection, in a fixed order, each built
 * from the manager's context and project.
 */
package com.intellij.docker

import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.docker.runtimes.DockerRuntimeBase
import kotlin.sequences.SequenceScope

/**
 * Consumers of the sequence receive the groups in the order of these yields.
 */
internal suspend fun SequenceScope<DockerGroupRuntime<out DockerRuntimeBase>>.runtimeGroups(manager: DockerRuntimesManager) {
  yield(DockerGroupRuntime.ComposeApplicationsGroup(manager.context, manager.project))
  yield(DockerGroupRuntime.DevcontainersGroup(manager.context, manager.project))
  yield(DockerGroupRuntime.ContainersGroup(manager.context, manager.project))
  yield(DockerGroupRuntime.ImagesGroup(manager.context, manager.project))
  yield(DockerGroupRuntime.NetworksGroup(manager.context, manager.project))
  yield(DockerGroupRuntime.VolumesGroup(manager.context, manager.project))
}
