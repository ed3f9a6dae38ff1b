package com.intellij.docker.agent.devcontainers.feautures

import com.fasterxml.jackson.databind.JsonNode
import com.intellij.docker.agent.util.json5Mapper
import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus

/**
 * A dev container template: its reference (`<registry>/<namespace>/<id>`) and version, who publishes it, and the options its
 * `devcontainer-template.json` declares.
 */
@ApiStatus.Internal
data class TemplateData(val id: String, val version: String, val owner: String?, val options: List<TemplateOption> = emptyList()) {
  companion object {
    /** The template [id]:[version] as its `devcontainer-template.json` (in [folder]) describes it. */
    fun read(id: String, version: String, folder: Path): TemplateData {
      val json = json5Mapper.readTree(folder.resolve("devcontainer-template.json").toFile())
      val options = json["options"]?.fields()?.asSequence()?.map { (key, option) ->
        TemplateOption(key, option["description"]?.asText().orEmpty(), option["type"]?.asText() ?: "string",
                       option["default"]?.asText().orEmpty(), option["enum"].texts(), option["proposals"].texts())
      }?.toList().orEmpty()
      return TemplateData(id, version, json["publisher"]?.asText(), options)
    }

    private fun JsonNode?.texts(): List<String> = this?.map { it.asText() }.orEmpty()
  }
}

/** An option of a template: a `string` (free, or one of [enum], or with [proposals]) or a `boolean`. */
@ApiStatus.Internal
data class TemplateOption(
  val id: String,
  val description: String,
  val type: String,
  val default: String,
  val enum: List<String> = emptyList(),
  val proposals: List<String> = emptyList(),
)
