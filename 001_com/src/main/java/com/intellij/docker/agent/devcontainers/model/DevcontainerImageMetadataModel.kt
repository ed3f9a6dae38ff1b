package com.intellij.docker.agent.devcontainers.model

import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.docker.agent.util.json5Mapper
import org.jetbrains.annotations.ApiStatus

/**
 * The `devcontainer.metadata` label of an image: the devcontainer.json properties the image was built with, one entry per
 * layer that set some (a single object stands for one entry).
 */
@ApiStatus.Internal
class DevcontainerImageMetadataModel(val entries: List<ObjectNode>) {
  companion object {
    fun fromString(text: String): DevcontainerImageMetadataModel {
      val node = json5Mapper.readTree(text)
      return DevcontainerImageMetadataModel((if (node.isArray) node.toList() else listOf(node)).filterIsInstance<ObjectNode>())
    }
  }
}
