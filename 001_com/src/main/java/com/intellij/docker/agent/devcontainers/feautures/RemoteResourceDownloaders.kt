package com.intellij.docker.agent.devcontainers.feautures

import com.fasterxml.jackson.databind.JsonNode
import com.intellij.docker.agent.util.UnsafeTarEntryException
import com.intellij.docker.agent.util.json5Mapper
import java.io.ByteArrayInputStream
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream
import org.jetbrains.annotations.ApiStatus

/**
 * A feature of an OCI registry: the manifest of `<namespace>/<id>:<tag>`, then its first layer, a tar of the feature's folder.
 * The registry is reached at `https://<registry>`, or at the URL the system property `devcontainers.oci.registry.url` gives.
 */
@ApiStatus.Internal
class OCIFeatureDownloader(resource: DevcontainerResource, workingDir: Path, proxy: DevcontainerDataExchangeProxy) :
  DevcontainerResourceDownloader(resource, workingDir, proxy) {
  override suspend fun downloadAndExtract(): Path? {
    val ref = resource.ref
    val base = System.getProperty("devcontainers.oci.registry.url")?.trimEnd('/') ?: "https://${ref.registry}"
    val repository = "$base/v2/${ref.namespace}/${ref.id}"
    val manifest: JsonNode = json5Mapper.readTree(proxy.fetch("$repository/manifests/${ref.tag}", mapOf("Accept" to JSON_CONTENT_TYPE)))
    val digest = manifest["layers"]?.firstOrNull()?.get("digest")?.asText()
    if (digest == null) {
      proxy.printer.printError("No layer in the manifest of $ref")
      return null
    }
    return extract(proxy.fetch("$repository/blobs/$digest"), unpackFolder(ref))
  }
}

/** A feature published as a `devcontainer-feature-<id>.tgz` at an https URL. */
@ApiStatus.Internal
class DirectTarballResourceDownloader(resource: DevcontainerResource, workingDir: Path, proxy: DevcontainerDataExchangeProxy) :
  DevcontainerResourceDownloader(resource, workingDir, proxy) {
  override suspend fun downloadAndExtract(): Path? {
    val ref = resource.ref
    val url = "https://${ref.namespace}/${DevcontainerResource.Ref.TARBALL_PREFIX}${ref.id}${DevcontainerResource.Ref.TARBALL_SUFFIX}"
    return extract(proxy.fetch(url), unpackFolder(ref))
  }
}

/**
 * A resource that comes with the product (`builtin:<namespace>/<id>:<tag>`), served as `<namespace>/<id>-<tag>.tgz` from the
 * URL of the system property `devcontainers.builtin.resources.url`.
 */
@ApiStatus.Internal
class BuiltinResourceDownloader(resource: DevcontainerResource, workingDir: Path, proxy: DevcontainerDataExchangeProxy) :
  DevcontainerResourceDownloader(resource, workingDir, proxy) {
  override suspend fun downloadAndExtract(): Path? {
    val ref = resource.ref
    val base = System.getProperty("devcontainers.builtin.resources.url")?.trimEnd('/')
    if (base == null) {
      proxy.printer.printError("No location of the built-in resources is set (devcontainers.builtin.resources.url): $ref")
      return null
    }
    val path = listOf(ref.namespace, "${ref.id}-${ref.tag}.tgz").filter { it.isNotEmpty() }.joinToString("/")
    return extract(proxy.fetch("$base/$path"), unpackFolder(ref))
  }
}

/**
 * A folder of its own for the resource [ref] to be unpacked in, outside the working folder: a template's working folder is
 * the person's, which is to hold the filled template alone.
 */
private fun unpackFolder(ref: DevcontainerResource.Ref): Path = Files.createTempDirectory("devcontainer-resource").resolve(ref.id)

/** Unpacks a tar archive (gzip-compressed or not) into [target]; an entry that would land outside it fails. */
internal suspend fun extract(archive: ByteArray, target: Path): Path = withContext(Dispatchers.IO) {
  target.createDirectories()
  val gzip = archive.size > 2 && archive[0] == 0x1f.toByte() && archive[1] == 0x8b.toByte()
  val input = ByteArrayInputStream(archive).let { if (gzip) GzipCompressorInputStream(it) else it }
  TarArchiveInputStream(input).use { tar ->
    while (true) {
      val entry = tar.nextEntry ?: break
      val file = target.resolve(entry.name).normalize()
      if (!file.startsWith(target)) throw UnsafeTarEntryException("Archive entry ${entry.name} is outside $target")
      if (entry.isDirectory) file.createDirectories()
      else {
        file.parent.createDirectories()
        Files.copy(tar, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING)
        if (entry.mode and 0b001_001_001 != 0) file.toFile().setExecutable(true)
      }
    }
  }
  target
}
