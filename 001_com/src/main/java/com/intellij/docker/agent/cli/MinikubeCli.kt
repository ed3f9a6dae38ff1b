/*
 * Runs minikube subcommands through the inherited Cli run method, each wrapped in a coroutine
 * timeout. dockerEnv turns the shell-style export lines printed by docker-env into connection
 * info, and version picks the version out of the version output.
 */
@file:ApiStatus.Internal

package com.intellij.docker.agent.cli

import com.intellij.docker.agent.DockerConnectionInfo
import com.intellij.docker.agent.util.ExportsListParser
import com.intellij.docker.agent.util.Platform
import com.intellij.docker.agent.util.nullize
import kotlinx.coroutines.withTimeout
import org.jetbrains.annotations.ApiStatus

private const val DEFAULT_TIMEOUT: Long = 30000L

// Timeout for 'minikube docker-env' on Windows
private const val LONG_TIMEOUT: Long = 90000L

@ApiStatus.Internal
interface MinikubeCli : Cli {

  suspend fun dockerEnv(): DockerConnectionInfo {
    // Rejoins the output lines into one text for the export parser, passing the name
    // MINIKUBE_ACTIVE_DOCKERD as an extra set.
    fun transform(result: List<String>): DockerConnectionInfo {
      return ExportsListParser.parseShellStyleExportsList(
        result.joinToString(separator = "\n"),
        setOf("MINIKUBE_ACTIVE_DOCKERD"))
    }

    // On Windows the exports are requested in cmd shell syntax and get the longer timeout.
    return if (Platform.isWindows) {
      withTimeout(LONG_TIMEOUT) {
        run("docker-env", "--shell", "cmd") { transform(it) }
      }
    }
    else {
      withTimeout(DEFAULT_TIMEOUT) {
        run("docker-env") { transform(it) }
      }
    }
  }

  suspend fun version(): String? =
    withTimeout(DEFAULT_TIMEOUT) {
      run("version") { result ->
        val versionPrefix = "minikube version:"
        // For the line 'minikube version: v1.2' the text after the prefix is ' v1.2', trimmed to
        // 'v1.2'; with no such line the result is null.
        result.firstOrNull { it.startsWith(versionPrefix) }?.substringAfter(versionPrefix).nullize()?.trim()
      }
    }
}
