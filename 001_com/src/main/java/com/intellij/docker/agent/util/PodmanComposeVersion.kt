/*
 * Wraps a Version as the ComposeVersion for Podman Compose.
 */
package com.intellij.docker.agent.util

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
data class PodmanComposeVersion(val version: Version) : ComposeVersion
