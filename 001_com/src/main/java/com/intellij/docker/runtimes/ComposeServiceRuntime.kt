@file:ApiStatus.Internal

package com.intellij.docker.runtimes

import org.jetbrains.annotations.ApiStatus

/**
 * True when the service has no containers; the two any-checks below are false then.
 */
fun ComposeServiceRuntime.isAllContainerRunning(): Boolean = containers.all { it.isRunning }

fun ComposeServiceRuntime.isAnyContainerRunningWithPort(port: Int): Boolean = containers.any { it.hasExposedPort(port) }

fun ComposeServiceRuntime.isAnyContainerNotRunning(): Boolean = containers.any { !it.isRunning }
