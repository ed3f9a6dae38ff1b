/*
 * Pairs the list of available download descriptors with the one chosen by default.
 */
package com.intellij.docker

data class DockerCliDownloadOptions(
  val versions: List<DockerCliDownloadDescriptor>,
  val defaultVersion: DockerCliDownloadDescriptor,
)
