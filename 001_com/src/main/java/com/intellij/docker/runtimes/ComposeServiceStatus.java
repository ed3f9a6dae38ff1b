/*
 * Six status constants for a compose service, annotated so kotlinx.serialization can encode them.
 */
package com.intellij.docker.runtimes;

import kotlinx.serialization.Serializable;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
@ApiStatus.Obsolete
@Serializable
public enum ComposeServiceStatus {
  UP, STOPPED, ERROR, WITHOUT_CONTAINERS, HEALTHY, UNHEALTHY
}
