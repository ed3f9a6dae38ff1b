@file:ApiStatus.Internal

package com.intellij.docker.runtimes

import com.intellij.docker.DockerContainerStatus
import org.jetbrains.annotations.ApiStatus

/**
 * True when the service has no containers; the two any-checks below are false then.
 */
fun ComposeServiceRuntime.isAllContainerRunning(): Boolean = containers.all { it.isRunning }

fun ComposeServiceRuntime.isAnyContainerRunningWithPort(port: Int): Boolean = containers.any { it.hasExposedPort(port) }

fun ComposeServiceRuntime.isAnyContainerNotRunning(): Boolean = containers.any { !it.isRunning }

val ComposeServiceRuntime.isContainsContainers: Boolean
  get() = containers.isNotEmpty()

fun ComposeServiceRuntime.isAnyContainerRunning(): Boolean = containers.any { it.isRunning }

fun ComposeServiceRuntime.isAnyContainerHealthy(): Boolean = containers.any { it.status is DockerContainerStatus.Up.Healthy }

fun ComposeServiceRuntime.isAnyContainerUnhealthy(): Boolean = containers.any { it.status is DockerContainerStatus.Up.Unhealthy }
