/*
 * Describes one downloadable Docker CLI bundle for a host OS and architecture, with the URLs,
 * SHA-256 checksums and executable names of docker, buildx and compose.
 */
package com.intellij.docker

data class DockerCliDownloadDescriptor(
  val toolchainId: String,
  val dockerVersion: String,
  val buildxVersion: String,
  val composeVersion: String,
  val os: DockerCliHostOs,
  val arch: DockerCliHostArch,
  val dockerUrl: String,
  val dockerSha256: String,
  val dockerExecutableName: String,
  val dockerArchiveBinary: String,
  val buildxUrl: String,
  val buildxSha256: String,
  val buildxExecutableName: String,
  val composeUrl: String,
  val composeSha256: String,
  val composeExecutableName: String,
) {
  val id: String
    get() = "${os.feedName}-${arch.feedName}"

  /**
   * Each file name is the URL text after the last slash, so .../x/docker.tgz gives docker.tgz, and
   * a URL without a slash yields itself whole.
   */
  val dockerArchiveFileName: String
    get() = dockerUrl.substringAfterLast('/')

  val buildxFileName: String
    get() = buildxUrl.substringAfterLast('/')

  val composeFileName: String
    get() = composeUrl.substringAfterLast('/')
}
