/*
 * Decides whether CLI output is copied to the log: only when verbose logging is on.
 */
@file:ApiStatus.Internal

package com.intellij.docker.cli

import com.intellij.openapi.diagnostic.logger
import org.jetbrains.annotations.ApiStatus

internal val logger by lazy { logger<CliExecutor>() }

internal fun shouldMirrorCliOutputToLog(exePath: String, verboseLoggingEnabled: Boolean): Boolean {
  if (!verboseLoggingEnabled) return false
  // Strips both slash and backslash separators to get the bare executable name.
  val exeName = exePath.substringAfterLast('/').substringAfterLast('\\')
  return !exeName.startsWith("docker-credential-", ignoreCase = true)
}
