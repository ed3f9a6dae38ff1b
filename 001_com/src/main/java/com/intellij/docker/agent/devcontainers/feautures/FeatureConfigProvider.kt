package com.intellij.docker.agent.devcontainers.feautures

import com.intellij.docker.agent.devcontainers.model.DevcontainerFeature.FeatureConfig
import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal val logger: Logger = LoggerFactory.getLogger("com.intellij.docker.agent.devcontainers.feautures")

/**
 * Gives the devcontainer-feature.json of the feature [id] as seen from the devcontainer.json folder [contextPath].
 */
@ApiStatus.Internal
interface FeatureConfigProvider {
  suspend fun getConfig(contextPath: Path, id: String): FeatureConfig?
}

/**
 * The id a feature is known by now: the features first published under `ghcr.io/microsoft/vscode-dev-containers` and the
 * short ids of that time (`node`, `docker-in-docker`) moved to `ghcr.io/devcontainers/features`.
 */
@ApiStatus.Internal
fun migrateId(id: String): String = when {
  id.startsWith(LEGACY_NAMESPACE) -> CURRENT_NAMESPACE + id.removePrefix(LEGACY_NAMESPACE)
  !id.contains('/') && !id.startsWith(".") && !id.startsWith("builtin:") -> "$CURRENT_NAMESPACE/$id"
  else -> id
}

private const val LEGACY_NAMESPACE = "ghcr.io/microsoft/vscode-dev-containers/features"
private const val CURRENT_NAMESPACE = "ghcr.io/devcontainers/features"
