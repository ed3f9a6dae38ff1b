/*
 * Factory functions for compose pty options that always turn console mode on, with the JVM class
 * name set explicitly.
 */
@file:JvmName("DockerComposeLocalPtyOptionsKt")

package com.intellij.docker.agent.util

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
fun defaultDockerComposePtyOptions(): DockerComposeLocalPtyOptions {
  // Delegates to the sized overload with -1 for both columns and rows.
  return defaultDockerComposePtyOptions(-1, -1)
}

@ApiStatus.Internal
fun defaultDockerComposePtyOptions(initialColumns:Int, initialRows: Int): DockerComposeLocalPtyOptions {
  return DockerComposeLocalPtyOptions(consoleMode = true, initialColumns = initialColumns, initialRows = initialRows)
}
