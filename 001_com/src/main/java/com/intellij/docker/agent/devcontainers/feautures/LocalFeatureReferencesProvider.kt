package com.intellij.docker.agent.devcontainers.feautures

import com.intellij.docker.agent.devcontainers.DevcontainerPaths

import java.nio.file.Files
import java.nio.file.Path

import kotlin.io.path.invariantSeparatorsPathString

import org.jetbrains.annotations.ApiStatus

/**
 * Implementation for local Features
 *
 * It traverses up from contextPath until it finds the devcontainer folder and collects folders below it
 * that contain devcontainer-feature.json
 */
@ApiStatus.Internal
class LocalFeatureReferencesProvider : FeatureReferencesProvider {
  override suspend fun getReferences(contextPath: Path): List<DevcontainerResource.Ref>? {
    val result = mutableListOf<DevcontainerResource.Ref>()
    val root = DevcontainerPaths.traverseUpUntilDevcontainerFolder(contextPath.normalize())
    if (root != null) {
      // The search goes at most 10 levels below root, and root itself matches if it holds
      // devcontainer-feature.json.
      Files.find(root, 10, { path, _ -> Files.isDirectory(path) && Files.exists(path.resolve("devcontainer-feature.json")) })
        .use { stream -> stream.forEach { result.add(DevcontainerResource.Ref(getUnixRelPathWithDot(contextPath, it))) } }
    }

    // Never null: the list is empty when no devcontainer folder is found above contextPath.
    return result
  }

  /**
   * Relative path of the feature needs to start in .-character
   */
  private fun getUnixRelPathWithDot(contextPath: Path, featurePath: Path): String {
    val path = contextPath.relativize(featurePath)
    val relPath = path.invariantSeparatorsPathString
    // "features/foo" becomes "./features/foo". Paths already starting with ".", such as "../x" or
    // ".hidden/x", are kept as they are.
    return if (relPath.startsWith(".")) relPath else "./$relPath"
  }
}
