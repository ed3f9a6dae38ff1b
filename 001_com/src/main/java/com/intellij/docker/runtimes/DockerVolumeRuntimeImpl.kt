/*
 * Volume node whose delete is the agent's volume delete, run under the DELETING transition status.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.DockerTransitionStatus
import com.intellij.docker.agent.DockerAgentVolume
import com.intellij.openapi.project.Project
import java.util.concurrent.CompletableFuture
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DockerVolumeRuntimeImpl(context: DockerRuntimeContext, agentApplication: DockerAgentVolume, project: Project)
  : DockerVolumeRuntime(context, agentApplication, project) {

  override fun deleteVolume(): CompletableFuture<Unit> = runStatusTransition(DockerTransitionStatus.DELETING, agentApplication.deleteVolume())

  /**
   * The [VOL] tag tells volumes from other runtime kinds in debug output.
   */
  override fun toString(): String = "@${Integer.toHexString(hashCode())} id: $id, [VOL]"
}
