/*
 * Resolves a local feature id against the context directory and reads its
 * devcontainer-feature.json as JSON5 on the IO dispatcher. It keeps the parsed config per id,
 * stamped with the time it was loaded, and reuses it only while the file's modification time is
 * older than that stamp.
 */
package com.intellij.docker.agent.devcontainers.feautures

import com.fasterxml.jackson.module.kotlin.readValue
import com.intellij.docker.agent.devcontainers.model.DevcontainerFeature.FeatureConfig
import com.intellij.docker.agent.util.json5Mapper

import java.nio.file.Files
import java.nio.file.Path

import kotlin.io.path.readText

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class LocalFeatureConfigCache(private val contextPath: Path) {

  private data class FeatureData(
    val timestamp: Long = System.currentTimeMillis(),
    val config: FeatureConfig? = null,
  )

  private val idToConfigMap = mutableMapOf<String, FeatureData>()

  suspend fun getConfig(id: String): FeatureConfig? {
    val ref = DevcontainerResource.fromId(id)
    /**
     * Ids whose source is not local get null without any file access.
     */
    if (ref.ref.getSource() != DevcontainerResource.SourceType.Local) return null

    val featureFolder = contextPath.resolve(id)
    val featureJson = featureFolder.resolve("devcontainer-feature.json")
    if (!Files.exists(featureJson)) return null

    val timestamp = Files.getLastModifiedTime(featureJson).toMillis()
    val feature = idToConfigMap[id]
    /**
     * The check is strict, so a file modified at or after the load instant is read again.
     */
    if (feature != null && feature.timestamp > timestamp) {
      return feature.config
    }

    val configResult = runCatching {
      loadConfig(featureJson)
    }
    if (configResult.isFailure) {
      val e = configResult.exceptionOrNull()
      val message = if (e != null) "${e::class.java} ${e.message}" else null
      logger.warn("Cannot to read feature config from $featureJson: $message")
    }
    /**
     * A failed parse is cached as a null config. It keeps returning null until the file is
     * modified after the stored load time.
     */
    idToConfigMap[id] = FeatureData(config = configResult.getOrNull())
    return configResult.getOrNull()
  }

  private suspend fun loadConfig(featureJson: Path) =
    withContext(Dispatchers.IO) {
      json5Mapper.readValue<FeatureConfig>(featureJson.readText())
    }

}
