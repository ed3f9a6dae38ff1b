/*
 * Helpers for the Docker agent: waiting for a container to appear, building exec commands inside a
 * container, and small string, URI, image-ID and path conversions. The functions share no state
 * and each one works on its own. The only one that suspends is waitForContainer, which polls the
 * agent until some container passes the given filter.
 */
package com.intellij.docker.agent.util

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentContainer
import java.io.File
import java.net.URI
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/**
 * Polls the container list every 250 ms with no timeout until one matches, and first() then
 * cancels the loop; a failed listing ends the wait by rethrowing its exception.
 */
suspend fun DockerAgent.waitForContainer(filter: (DockerAgentContainer) -> Boolean): DockerAgentContainer {
  return flow {
    while (true) {
      val containers = obtainContainers().getOrThrow()
      containers.firstOrNull(filter)?.let {
        emit(it)
      } ?: delay(250)
    }
  }.first()
}

/**
 * Null, empty and whitespace-only strings all become null, since the safe call yields null for a
 * null receiver and the comparison treats that as blank.
 */
fun String?.nullize(): String? = if (this?.isBlank() != false) null else this

/** The list, or null where it is empty. */
fun <T> List<T>.nullize(): List<T>? = ifEmpty { null }

fun DockerAgentContainer.createExecCmd(withStdIn: Boolean, user: String? = null, command: Array<String>, workingDir: String? = null, environment: List<String> = emptyList()): String {
  // The builder is closed by use once exec() has returned the new exec ID, which is the function's
  // result.
  return agent.dockerClient.execCreateCmd(this.containerId).use { execCreateCmd ->
    execCreateCmd
      .withAttachStdout(true).withAttachStderr(true)
      .withAttachStdin(withStdIn)
      .withTty(withStdIn)
      .withCmd(*command)
    user?.let { execCreateCmd.withUser(user); }

    if (workingDir != null) {
      execCreateCmd.withWorkingDir(workingDir)
    }

    if (environment.isNotEmpty()) {
      execCreateCmd.withEnv(environment)
    }

    execCreateCmd
      .exec()
      .id
  }
}

fun String.isQuoted(): Boolean {
  // A single quote character alone does not count, because both ends must be distinct characters
  // with the same quote; for example "''" is quoted but "'a\"" is not.
  return this.length > 1 && (this[0] == '\'' || this[0] == '"') && this[0] == this[this.length - 1]
}

fun URI.addQueryParameter(name: String, value: String): URI {
  // The pair is appended after any existing query with "&", or becomes the whole query when there
  // is none; for example ?a=1 plus b,2 gives ?a=1&b=2.
  return URI(scheme, userInfo, host, port, path, listOfNotNull(query, "$name=$value").joinToString("&"), fragment)
}


fun String.trimShaPrefix(): String = if (startsWith("sha256:")) substring("sha256:".length) else this
/**
 * For example "abc" becomes "sha256:abc", and an already prefixed ID is returned unchanged, so
 * this undoes trimShaPrefix.
 */
fun String.normalizeImageId(): String = if (!startsWith("sha256:")) "sha256:$this" else this
/**
 * Both kinds of slash map to the platform separator, so mixed input like a/b\c is normalized on
 * every OS.
 */
fun toSystemDependentName(path: String): String = path.replace('/', File.separatorChar).replace('\\', File.separatorChar)

/**
 * Replaces all backslashes by forward slashes.
 */
fun toSystemIndependentName(path: String): String = path.replace('\\', '/')

/** The path with forward slashes, e.g. `.devcontainer/devcontainer.json` on Windows too. */
fun java.nio.file.Path.getSystemIndependentPathString(): String = toSystemIndependentName(toString())
