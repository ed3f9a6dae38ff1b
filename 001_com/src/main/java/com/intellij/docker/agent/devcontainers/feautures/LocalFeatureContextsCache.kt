package com.intellij.docker.agent.devcontainers.feautures

import com.intellij.docker.agent.devcontainers.model.DevcontainerFeature.FeatureConfig

import java.nio.file.Path

import org.jetbrains.annotations.ApiStatus

/**
 * Simple cache for Feature configuration, configurations are obtained from devcontainer-feature.json
 */
@ApiStatus.Internal
class LocalFeatureContextsCache : FeatureConfigProvider {

  /**
   * Holds one config cache per context Path, keyed by the Path exactly as passed in.
   */
  private var contextsMap = mutableMapOf<Path, LocalFeatureConfigCache>()

  /**
   * Get feature config from in-memory cache or load it from given contextPath
   */
  override suspend fun getConfig(contextPath: Path, id: String): FeatureConfig? {
    val configCache = contextsMap[contextPath]

    if (configCache != null) {
      return configCache.getConfig(id)
    }

    return LocalFeatureConfigCache(contextPath).also {
      contextsMap[contextPath] = it
    }.getConfig(id)

  }

  companion object {

    /**
     * Process-wide instance, so every getInstance caller shares the same cached configs.
     */
    private val instance = LocalFeatureContextsCache()

    /**
     * Get global instance of the cache
     */
    fun getInstance(): LocalFeatureContextsCache {
      return instance
    }
  }

}
