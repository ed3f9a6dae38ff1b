/*
 * Holds one compose service's project, working directory, config file set and compose version.
 */
package com.intellij.docker.agent.util

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
data class DockerComposeData(val service: String, val project: String, val workingDir: String, val configFiles: Set<String>, val version: ComposeVersion)
