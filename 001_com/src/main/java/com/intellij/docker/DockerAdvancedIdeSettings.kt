package com.intellij.docker

import com.intellij.openapi.options.advanced.AdvancedSettings

/** The Docker plug-in's advanced settings. */
object DockerAdvancedIdeSettings {
  /** Whether a container's folder opens as a project of this IDE, on the container's remote agent. */
  val isOpenProjectsNatively: Boolean
    get() = AdvancedSettings.getBoolean("docker.open.projects.natively")
}
