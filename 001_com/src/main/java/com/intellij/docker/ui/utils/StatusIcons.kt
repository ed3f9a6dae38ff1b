/*
 * Maps connection, container and compose statuses to the icons shown on their nodes.
 */
package com.intellij.docker.ui.utils

import com.intellij.docker.DockerContainerStatus
import com.intellij.docker.DockerIcons
import com.intellij.docker.DockerServerStatus
import com.intellij.docker.runtimes.ComposeServiceStatus
import com.intellij.ui.AnimatedIcon
import javax.swing.Icon
import org.jetbrains.annotations.ApiStatus

/** A connection's icon: Docker's while connected, a spinner while connecting, the tool window's otherwise. */
@ApiStatus.Internal
fun getServerIcon(status: DockerServerStatus): Icon = when (status) {
  DockerServerStatus.Connected -> DockerIcons.Docker
  DockerServerStatus.Connecting -> AnimatedIcon.Default.INSTANCE
  else -> DockerIcons.Docker_toolwin
}

/**
 * Only the Up status counts as running; every other container status shows the stopped icon.
 */
@ApiStatus.Internal
fun getContainerIcon(status: DockerContainerStatus): Icon =
  if (status is DockerContainerStatus.Up) DockerIcons.SingleRunningContainer else DockerIcons.SingleStoppedContainer

@ApiStatus.Internal
fun getComposeProjectIcon(status: ComposeServiceStatus): Icon = DockerIcons.DockerCompose

@ApiStatus.Internal
fun getComposeServiceIcon(status: ComposeServiceStatus, isScaled: Boolean): Icon {
  // Up, healthy and unhealthy count as running, so an unhealthy service still shows the running
  // icon.
  val running = status == ComposeServiceStatus.UP || status == ComposeServiceStatus.HEALTHY || status == ComposeServiceStatus.UNHEALTHY
  return when {
    // isScaled picks one of two icon pairs, and running picks the icon within that pair.
    isScaled -> if (running) DockerIcons.DockerComposeScaledService else DockerIcons.DockerComposeScaledServiceStopped
    else -> if (running) DockerIcons.DockerComposeService else DockerIcons.DockerComposeServiceStopped
  }
}
