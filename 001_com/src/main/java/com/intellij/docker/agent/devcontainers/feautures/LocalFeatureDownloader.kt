/*
 * Finds a local feature under the working directory instead of downloading anything. When the
 * feature is absent, it reports an error through the proxy's printer.
 */
package com.intellij.docker.agent.devcontainers.feautures

import com.intellij.docker.agent.i18n.DockerAgentBundle

import java.io.File
import java.nio.file.Files
import java.nio.file.Path

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class LocalFeatureDownloader(
  resource: DevcontainerResource,
  workingDir: Path,
  proxy: DevcontainerDataExchangeProxy,
) : DevcontainerResourceDownloader(resource, workingDir, proxy) {

  override suspend fun downloadAndExtract(): Path? {
    // Splitting on "/" and rejoining yields the platform separator. For example, namespace "a/b"
    // with id "c" becomes a\b\c on Windows.
    val normalizedRelPath = (resource.ref.namespace + "/" + resource.ref.id)
      .split("/")
      .joinToString(File.separator)

    val absolutePath = Path.of(workingDir.toString(), normalizedRelPath)

    // Returning null marks the feature as missing, and the message names the absolute path that
    // was checked.
    if (!Files.exists(absolutePath)) {
      val printer = proxy.printer
      printer.printError(DockerAgentBundle.message("devcontainers.feature.can.t.be.found", absolutePath))
      return null
    }

    return absolutePath
  }

}
