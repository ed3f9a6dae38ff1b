/*
 * After each project opens, hands it to DevcontainerIjentPortForwarder.forwardPorts so its ports
 * get forwarded.
 */
package com.intellij.docker.ijent

import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class PortForwardingActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    DevcontainerIjentPortForwarder.forwardPorts(project)
  }
}
