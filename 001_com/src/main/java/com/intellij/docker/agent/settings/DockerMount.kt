/*
 * Reads a mount from devcontainer.json: Jackson builds it through the string factory when the JSON
 * value is a string, otherwise from the object's fields.
 */
package com.intellij.docker.agent.settings

import com.fasterxml.jackson.annotation.JsonCreator
import org.jetbrains.annotations.ApiStatus

/**
 * A mount of a container, as devcontainer.json writes it: an object, or the `--mount` string form
 * (`type=bind,source=/a,target=/b[,readonly]`).
 */
@ApiStatus.Internal
data class DockerMount(
  val source: String? = null,
  val target: String? = null,
  val type: String? = null,
  val readOnly: Boolean? = null,
) {
  companion object {
    @JvmStatic
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    fun fromString(text: String): DockerMount {
      // Each comma part splits at its first '=' (a later repeat of a key wins), and a bare key
      // gets "true"; "src=/a,dst=/b,ro" gives source /a, target /b, readOnly true, while
      // readonly=0 gives false.
      val values = text.split(',').associate { it.substringBefore('=').trim() to it.substringAfter('=', "true").trim() }
      return DockerMount(source = values["source"] ?: values["src"],
                         target = values["target"] ?: values["destination"] ?: values["dst"],
                         type = values["type"],
                         readOnly = (values["readonly"] ?: values["ro"])?.let { it != "false" && it != "0" })
    }
  }
}
