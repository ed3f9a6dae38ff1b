@file:ApiStatus.Internal

package com.intellij.docker.remote.run.target.configuration

import org.jetbrains.annotations.ApiStatus

/**
 * The empty "--entrypoint=" clears the image's entrypoint, and "--rm" removes the container once
 * it exits.
 */
private val DEFAULT_DOCKER_RUN_CLI_OPTIONS: String = "--entrypoint= --rm"
