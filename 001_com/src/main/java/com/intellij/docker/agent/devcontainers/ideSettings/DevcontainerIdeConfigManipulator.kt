package com.intellij.docker.agent.devcontainers.ideSettings

import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.docker.agent.util.json5Mapper
import org.jetbrains.annotations.ApiStatus

/** Edits the IDE part (`customizations.jetbrains`) of a devcontainer.json's [text]. */
@ApiStatus.Internal
class DevcontainerIdeConfigManipulator(private val text: String) {
  /** The text with [backend] as the IDE the dev container opens in, unless one is named; comments are not kept. */
  fun addCustomizations(backend: String): String {
    val root = json5Mapper.readTree(text) as ObjectNode
    val jetbrains = root.withObjectProperty("customizations").withObjectProperty("jetbrains")
    if (!jetbrains.has("backend")) jetbrains.put("backend", backend)
    return json5Mapper.writerWithDefaultPrettyPrinter().writeValueAsString(root)
  }
}
