package com.intellij.docker.view.registry.node

import com.intellij.docker.view.details.DockerLogsPanel
import org.jetbrains.annotations.ApiStatus

/** A registry node that shows a log (e.g. of a push) in its details. */
@ApiStatus.Internal
interface DockerRegistryNodeWithLogging {
  val panel: DockerLogsPanel
}
