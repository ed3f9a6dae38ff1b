package com.intellij.docker.agent.devcontainers.merge

import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.module.kotlin.treeToValue
import com.intellij.docker.agent.devcontainers.DevcontainerBuildConfig
import com.intellij.docker.agent.devcontainers.model.DevcontainerImageMetadataModel
import com.intellij.docker.agent.util.json5Mapper
import org.jetbrains.annotations.ApiStatus

/**
 * The config with the properties the image was built with under its model: each metadata entry over the ones before it, the
 * devcontainer.json over them all. Null when the metadata holds no entry.
 */
@ApiStatus.Internal
fun DevcontainerBuildConfig.mergeWithImageMetadata(metadata: DevcontainerImageMetadataModel): DevcontainerBuildConfig? {
  if (metadata.entries.isEmpty()) return null
  val merged = json5Mapper.createObjectNode()
  metadata.entries.forEach { merged.setAll<ObjectNode>(it) }
  merged.setAll<ObjectNode>(json5Mapper.valueToTree<ObjectNode>(devcontainerJsonModel).apply { remove(properties().filter { it.value.isNull }.map { it.key }) })
  return copy(devcontainerJsonModel = json5Mapper.treeToValue(merged))
}
