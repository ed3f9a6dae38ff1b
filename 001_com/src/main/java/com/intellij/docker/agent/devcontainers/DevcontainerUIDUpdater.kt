/*
 * Declares a single public constant holding a Dockerfile file name.
 */
package com.intellij.docker.agent.devcontainers

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
const val UID_UPDATE_DOCKERFILE = "updateUID.Dockerfile"
