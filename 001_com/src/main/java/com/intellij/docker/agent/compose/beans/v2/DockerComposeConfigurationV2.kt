package com.intellij.docker.agent.compose.beans.v2

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.intellij.docker.agent.compose.beans.DockerComposeConfiguration
import com.intellij.docker.agent.compose.beans.DockerComposeConfigurationBuilder
import org.jetbrains.annotations.ApiStatus

/**
 * The current compose format: `services:` and the named `volumes:` they use.
 */
@ApiStatus.Internal
@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
class DockerComposeConfigurationV2 : DockerComposeConfiguration {
  var version: String? = null
  var name: String? = null
  var services: MutableMap<String, DockerComposeServiceV2> = LinkedHashMap()
  var volumes: MutableMap<String, Any?> = LinkedHashMap()

  override fun <T> accept(visitor: DockerComposeConfiguration.Visitor<T>): T = visitor.visit(this)

  class Builder : DockerComposeConfigurationBuilder<DockerComposeConfigurationV2, DockerComposeServiceV2, DockerComposeServiceV2.Builder>() {
    private val namedVolumes = LinkedHashSet<String>()

    /** The format version the model is written in, e.g. that of the files an override is laid over. */
    var version: String? = null

    /** Declares a volume that the services name; it is created on `up` when missing. */
    fun withNamedVolume(name: String): Builder = also { namedVolumes += name }

    override fun createServiceBuilder(): DockerComposeServiceV2.Builder = DockerComposeServiceV2.Builder()

    override fun build(): DockerComposeConfigurationV2 = DockerComposeConfigurationV2().also { configuration ->
      configuration.version = version
      services.forEach { (name, builder) -> configuration.services[name] = builder.service }
      namedVolumes.forEach { configuration.volumes[it] = emptyMap<String, Any>() }
    }
  }
}
