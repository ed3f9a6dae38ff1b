/*
 * Builds a devcontainer from a model file. It runs the action's beforeBuild hook, then creates a
 * service view entry for the project and deploy context. Finally it suspends until that entry's
 * container promise resolves and returns the container.
 */
package com.intellij.clouds.docker.gateway.actions

import com.intellij.clouds.docker.gateway.DevcontainerDeployContext
import com.intellij.clouds.docker.gateway.deploy.DevcontainerInServiceViewBuilder
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.openapi.project.Project
import java.nio.file.Path

internal suspend fun DevcontainerCreateFromFileAbstractAction.createContainer(modelFile: Path,
                                                                              project: Project,
                                                                              context: DevcontainerDeployContext): DockerAgentContainer {
  beforeBuild(modelFile)
  val inServiceView = DevcontainerInServiceViewBuilder.build(project, context)
  return inServiceView.containerPromise.await()
}
