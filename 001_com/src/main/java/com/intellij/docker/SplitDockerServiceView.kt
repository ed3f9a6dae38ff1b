package com.intellij.docker

import com.intellij.openapi.util.registry.Registry
import org.jetbrains.annotations.ApiStatus

/** Whether the Docker Services view is split into a frontend and this backend (registry key docker.split.service.view.enabled). */
@ApiStatus.Internal
fun shouldEnableSplitDockerServiceView(): Boolean = Registry.`is`("docker.split.service.view.enabled")
