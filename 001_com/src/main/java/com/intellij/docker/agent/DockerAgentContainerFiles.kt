package com.intellij.docker.agent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.future.await
import kotlinx.coroutines.withContext
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.jetbrains.annotations.ApiStatus

/**
 * The text of the file at [path] in the container (UTF-8), read through the engine's archive call; a missing file fails with
 * the engine's NotFoundException.
 */
@ApiStatus.Internal
suspend fun DockerAgentContainer.readFileContent(path: String): String {
  val archive = copyArchiveFromContainer(path).await()
  return withContext(Dispatchers.IO) {
    TarArchiveInputStream(archive).use { tar ->
      generateSequence { tar.nextEntry }.firstOrNull { it.isFile } ?: error("$path is not a file in container $containerId")
      tar.readBytes().toString(Charsets.UTF_8)
    }
  }
}
