package com.intellij.docker.utils

import org.jetbrains.annotations.ApiStatus

/** A program beside the engine (docker, compose, podman, ...) is missing or failed. */
@ApiStatus.Internal
class ExternalToolException @JvmOverloads constructor(message: String, cause: Throwable? = null) : Exception(message, cause)
