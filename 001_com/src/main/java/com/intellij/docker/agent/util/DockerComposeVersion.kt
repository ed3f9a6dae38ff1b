/*
 * Wraps a Version as the Docker Compose implementation of ComposeVersion.
 */
package com.intellij.docker.agent.util

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
data class DockerComposeVersion(val version: Version) : ComposeVersion
