package com.intellij.clouds.docker.gateway

import com.intellij.docker.DockerIcons
import javax.swing.Icon

/** The icons of the dev container screens: a dev container, and one whose container runs or only exists. */
object DockerGatewayIcons {
  @JvmField val DevContainers: Icon = DockerIcons.DevContainers
  @JvmField val Started: Icon = DockerIcons.SingleRunningContainer
  @JvmField val Defined: Icon = DockerIcons.SingleStoppedContainer
}
