/*
 * Builds a container's ijent NIO URI with scheme ijent, authority docker, and a path of a slash
 * plus the identifier's string form.
 */
@file:JvmName("EelDockerMrfsBackendKt")

package com.intellij.docker.ijent.mrfs

import com.intellij.docker.ijent.DockerEelPathFormat
import java.net.URI

fun getDockerNioFsUri(containerIdentifier: DockerEelPathFormat.ContainerIdentifier): URI =
  URI("ijent", "docker", "/$containerIdentifier", null, null)
