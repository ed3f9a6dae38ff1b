package com.intellij.docker.agent.devcontainers.feautures

import com.intellij.docker.agent.devcontainers.model.DevcontainerFeature.FeatureConfig
import com.intellij.docker.agent.util.json5Mapper
import com.fasterxml.jackson.module.kotlin.readValue
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import kotlin.io.path.readText
import org.jetbrains.annotations.ApiStatus

private val localConfigs = ConcurrentHashMap<Path, LocalFeatureConfigCache>()
private val remoteConfigs = ConcurrentHashMap<DevcontainerResource.Ref, FeatureConfig>()

/** The features a devcontainer.json in [contextPath] can name: the local ones of its dev container folder. */
@ApiStatus.Internal
suspend fun getFeatureReferences(contextPath: Path): List<DevcontainerResource.Ref> =
  LocalFeatureReferencesProvider().getReferences(contextPath).orEmpty()

/**
 * The devcontainer-feature.json of the feature [id] named in a devcontainer.json in [contextPath]: read from its folder, or
 * downloaded once from its registry; null where it cannot be had.
 */
@ApiStatus.Internal
suspend fun getFeatureConfig(contextPath: Path, id: String): FeatureConfig? {
  val resource = runCatching { DevcontainerResource.fromId(id) }.getOrNull() ?: return null
  if (resource.ref.getSource() == DevcontainerResource.SourceType.Local) {
    return localConfigs.computeIfAbsent(contextPath, ::LocalFeatureConfigCache).getConfig(id)
  }
  remoteConfigs[resource.ref]?.let { return it }
  return runCatching {
    val folder = Files.createTempDirectory("devcontainer-feature")
    var path: Path? = null
    try {
      val printer = DevcontainerDataExchangeProxy.LoggingPrinter()
      path = DevcontainerResourceDownloader.create(folder, resource, DevcontainerDataExchangeProxy.RemoteProxy(printer)).downloadAndExtract()
      path?.let { json5Mapper.readValue<FeatureConfig>(it.resolve("devcontainer-feature.json").readText()) }
    }
    finally {
      folder.toFile().deleteRecursively()
      path?.parent?.toFile()?.deleteRecursively()
    }
  }.onFailure { logger.warn("Cannot read the feature $id: $it") }.getOrNull()?.also { remoteConfigs[resource.ref] = it }
}
