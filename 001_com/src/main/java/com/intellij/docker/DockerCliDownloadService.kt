package com.intellij.docker

import com.intellij.docker.i18n.DockerBundle
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.text.StringUtil
import java.nio.file.Path

private const val DOCKER_DESKTOP_URL = "https://www.docker.com/products/docker-desktop/"

private const val CLI_PLUGINS_DIR = "cli-plugins"

@NlsSafe
fun dockerCliMissingMessage(downloadEnabled: Boolean): String {
  if (!downloadEnabled) {
    return DockerBundle.message("DockerCliDownload.notification.content.download.disabled")
  }
  return DockerBundle.message("DockerCliDownload.notification.content.feed")
}

/**
 * Download is offered only when the feed is enabled and DockerCliToolchain.currentHost() returns a
 * host; a null host disables it even with the feed on.
 */
fun isDockerCliDownloadEnabled(): Boolean = isDockerCliFeedEnabled() && DockerCliToolchain.currentHost() != null

/**
 * Formats the success message of a toolchain installation, showing the XML-escaped directory of [executable].
 */
fun dockerCliInstalledMessage(executable: Path): String =
  DockerBundle.message("DockerCliDownload.notification.installed.content", StringUtil.escapeXmlEntities(executable.parent.toString()))
