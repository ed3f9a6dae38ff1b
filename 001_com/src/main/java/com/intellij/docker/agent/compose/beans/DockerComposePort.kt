package com.intellij.docker.agent.compose.beans

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import org.jetbrains.annotations.ApiStatus

/**
 * A published port of a service (`ports:` in the long form, `[host_ip:]published:target[/protocol]` read too).
 */
@ApiStatus.Internal
@JsonInclude(JsonInclude.Include.NON_NULL)
data class DockerComposePort @JsonCreator(mode = JsonCreator.Mode.PROPERTIES) constructor(
  @JsonProperty("target") val target: Int,
  @JsonProperty("published") val published: String? = null,
  @JsonProperty("host_ip") val hostIp: String? = null,
  @JsonProperty("protocol") val protocol: String? = null,
) {
  /** The form `docker compose run --publish` takes. */
  override fun toString(): String =
    listOfNotNull(hostIp, published, target.toString()).joinToString(":") + (protocol?.let { "/$it" } ?: "")

  companion object {
    @JvmStatic
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    fun parse(spec: String): DockerComposePort {
      val protocol = spec.substringAfter('/', "").ifEmpty { null }
      val parts = spec.substringBefore('/').split(':')
      return DockerComposePort(parts.last().toInt(), parts.getOrNull(parts.size - 2), parts.getOrNull(parts.size - 3), protocol)
    }
  }
}
