@file:ApiStatus.Internal

package com.intellij.docker.runtimes

import org.jetbrains.annotations.ApiStatus

/** Name of the environment variable that sets the compose project name. */
private const val COMPOSE_PROJECT_NAME_ENV = "COMPOSE_PROJECT_NAME"
