@file:ApiStatus.Internal

package com.intellij.docker.agent.util

import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus

/** Compose records a container's files in the `config_files` label since version 1.25 (Podman Compose since 1.0.6). */
fun isComposeFilesLabelSupported(version: ComposeVersion): Boolean = when (version) {
  is DockerComposeVersion -> version.version >= Version(1, 25, 0)
  is PodmanComposeVersion -> version.version >= Version(1, 0, 6)
  else -> false
}

@get:JvmName("composeFilesLabelSupported")
val ComposeVersion.isComposeFilesLabelSupported: Boolean
  get() = isComposeFilesLabelSupported(this)

/** The compose files of the container's project, relative ones resolved against its working directory. */
fun DockerComposeData.resolveFiles(): Set<Path> =
  configFiles.mapNotNull { file -> runCatching { Path.of(workingDir).resolve(file).normalize() }.getOrNull() }.toSet()

/** Null for the empty path. */
fun Path.nullize(): Path? = takeIf { it.toString().isNotEmpty() }
