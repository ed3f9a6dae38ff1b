package com.intellij.docker.agent

import org.jetbrains.annotations.ApiStatus

/**
 * Nothing answers at the configured Docker host; the message says so in words a user understands.
 */
@ApiStatus.Internal
class DockerDaemonUnavailableException(message: String, cause: Throwable) : ApiTaskException(message, cause)
