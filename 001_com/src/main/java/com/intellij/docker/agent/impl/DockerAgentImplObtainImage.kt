/*
 * Fetches full inspection details for an image by passing an inspect-image command for its id to
 * execOnIO.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.InspectImageResponse
import com.github.dockerjava.api.model.Image
import com.intellij.docker.agent.util.execOnIO

internal suspend fun DockerAgentImplObtainImage(agent: DockerAgentImpl, image: Image): InspectImageResponse {
  val cmd = agent.dockerClient.inspectImageCmd(image.id)
  return execOnIO(cmd)
}
