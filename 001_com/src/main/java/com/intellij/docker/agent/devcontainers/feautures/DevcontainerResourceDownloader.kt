/*
 * Sets the shape shared by feature fetchers: each one holds the resource, a working directory and
 * a proxy, and has one suspend method that returns a Path or null. The create factory picks the
 * concrete downloader from the ref's source type.
 */
package com.intellij.docker.agent.devcontainers.feautures

import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
abstract class DevcontainerResourceDownloader(
  protected val resource: DevcontainerResource,
  protected val workingDir: Path,
  protected val proxy: DevcontainerDataExchangeProxy,
) {

  abstract suspend fun downloadAndExtract(): Path?

  companion object {
    const val JSON_CONTENT_TYPE = "application/vnd.oci.image.manifest.v1+json"

    // The when covers every SourceType, so a new source type needs a new branch here.
    fun create(workingDir: Path, resource: DevcontainerResource, proxy: DevcontainerDataExchangeProxy): DevcontainerResourceDownloader {
      return when (resource.ref.getSource()) {
        DevcontainerResource.SourceType.OCIRegistry -> OCIFeatureDownloader(resource, workingDir, proxy)
        DevcontainerResource.SourceType.Local -> LocalFeatureDownloader(resource, workingDir, proxy)
        DevcontainerResource.SourceType.DirectTarball -> DirectTarballResourceDownloader(resource, workingDir, proxy)
        DevcontainerResource.SourceType.BuiltIn -> BuiltinResourceDownloader(resource, workingDir, proxy)
      }
    }
  }
}
