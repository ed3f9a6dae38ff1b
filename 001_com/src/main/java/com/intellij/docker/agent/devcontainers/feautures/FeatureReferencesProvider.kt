package com.intellij.docker.agent.devcontainers.feautures

import java.nio.file.Path

import org.jetbrains.annotations.ApiStatus

/**
 * Provider which returns all reachable Features for given contextPath
 */
@ApiStatus.Internal
interface FeatureReferencesProvider {
  /**
   * A null result is allowed here; the local implementation returns an empty list instead.
   */
  suspend fun getReferences(contextPath: Path): List<DevcontainerResource.Ref>?
}
