package com.intellij.docker.agent.compose.beans

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import org.jetbrains.annotations.ApiStatus

/**
 * An entry of a service's `volumes:`, written in the long form; the short form `source:target[:mode]` is read too.
 */
@ApiStatus.Internal
@JsonInclude(JsonInclude.Include.NON_NULL)
class ServiceVolume @JsonCreator(mode = JsonCreator.Mode.PROPERTIES) constructor(
  @JsonProperty("type") val type: String?,
  @JsonProperty("source") val source: String?,
  @JsonProperty("target") val target: String?,
  @JsonProperty("read_only") val readOnly: Boolean? = null,
) {
  @get:JsonIgnore
  val isBind: Boolean get() = type == BIND

  companion object {
    const val BIND: String = "bind"
    const val VOLUME: String = "volume"

    /** A source that is a path (`/`, `.` or `~` first) binds a host folder; any other names a volume. */
    @JvmStatic
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    fun parse(spec: String): ServiceVolume {
      val parts = spec.split(':')
      if (parts.size == 1) return ServiceVolume(VOLUME, null, spec)
      val source = parts[0]
      val type = if (source.startsWith("/") || source.startsWith(".") || source.startsWith("~")) BIND else VOLUME
      return ServiceVolume(type, source, parts[1], parts.getOrNull(2)?.split(',')?.contains("ro")?.takeIf { it })
    }
  }
}
