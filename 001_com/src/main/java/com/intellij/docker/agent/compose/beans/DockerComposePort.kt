package com.intellij.docker.agent.compose.beans

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonValue
import org.jetbrains.annotations.ApiStatus

/**
 * A published port of a service (`ports:`), read in the long or the short form and written in the short one.
 */
@ApiStatus.Internal
@JsonInclude(JsonInclude.Include.NON_NULL)
data class DockerComposePort @JsonCreator(mode = JsonCreator.Mode.PROPERTIES) constructor(
  @JsonProperty("target") val target: Int,
  @JsonProperty("published") val published: String? = null,
  @JsonProperty("host_ip") val hostIp: String? = null,
  @JsonProperty("protocol") val protocol: String? = null,
) {
  /** The short form, `[host_ip:[published]:|published:]target[/protocol]`: what `docker compose run --publish` takes, and
   * how `ports:` entries are written (Compose v1 reads no `host_ip` in the long form). */
  @JsonValue
  override fun toString(): String =
    (if (hostIp != null) "$hostIp:${published.orEmpty()}:" else published?.let { "$it:" }.orEmpty()) + target + (protocol?.let { "/$it" } ?: "")

  companion object {
    @JvmStatic
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    fun parse(spec: String): DockerComposePort {
      val protocol = spec.substringAfter('/', "").ifEmpty { null }
      val parts = spec.substringBefore('/').split(':')
      return DockerComposePort(parts.last().toInt(), parts.getOrNull(parts.size - 2)?.ifEmpty { null }, parts.getOrNull(parts.size - 3), protocol)
    }
  }
}
