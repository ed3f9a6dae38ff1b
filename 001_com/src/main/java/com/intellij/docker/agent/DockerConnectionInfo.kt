package com.intellij.docker.agent

import org.jetbrains.annotations.ApiStatus

/**
 * Represents everything that is needed to talk to a host
 * via the Docker API.
 */
@ApiStatus.Internal
data class DockerConnectionInfo(val apiUrl: String, val certificatesPath: String?)
