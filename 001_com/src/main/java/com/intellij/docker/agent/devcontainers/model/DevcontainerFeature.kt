package com.intellij.docker.agent.devcontainers.model

import com.fasterxml.jackson.databind.JsonNode
import com.intellij.docker.agent.devcontainers.feautures.DevcontainerResource
import org.jetbrains.annotations.ApiStatus

/**
 * A feature a devcontainer.json asks for: its reference, the options given to it, and where a downloaded copy is kept.
 */
@ApiStatus.Internal
data class DevcontainerFeature(val ref: DevcontainerResource.Ref, val options: Map<String, String> = emptyMap(), val cachePath: String? = null) {
  /** A feature's devcontainer-feature.json. */
  data class FeatureConfig(
    val id: String? = null,
    val version: String? = null,
    val name: String? = null,
    val description: String? = null,
    val options: Map<String, FeatureOption>? = null,
    val containerEnv: Map<String, String>? = null,
    val privileged: Boolean? = null,
    val init: Boolean? = null,
    val capAdd: List<String>? = null,
    val securityOpt: List<String>? = null,
    val entrypoint: String? = null,
  )

  data class FeatureOption(
    val type: String? = null,
    val description: String? = null,
    val default: String? = null,
    val proposals: List<String>? = null,
    val enum: List<String>? = null,
  )

  companion object {
    /** The features of a devcontainer.json `features` object: a value is the options object, or a version string. */
    fun fromJson(features: Map<String, JsonNode>?): List<DevcontainerFeature> = features.orEmpty().map { (id, value) ->
      DevcontainerFeature(DevcontainerResource.Ref(id),
                          if (value.isObject) value.properties().associate { it.key to it.value.asText() } else emptyMap())
    }
  }
}
