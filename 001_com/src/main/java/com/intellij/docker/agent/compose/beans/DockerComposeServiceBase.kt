package com.intellij.docker.agent.compose.beans

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import org.jetbrains.annotations.ApiStatus

/**
 * A service of a compose model, with the keys both formats share. [entrypoint] and [command] hold a line or a list, as
 * the file writes them.
 */
@ApiStatus.Internal
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
abstract class DockerComposeServiceBase {
  var image: String? = null
  var build: Build? = null
  var entrypoint: Any? = null
  var command: Any? = null

  @JsonProperty("working_dir")
  var workingDir: String? = null
  var environment: Map<String, String?>? = null
  var labels: Map<String, String>? = null

  @JsonProperty("volumes_from")
  var volumesFrom: List<String>? = null
  var volumes: List<ServiceVolume>? = null
  var ports: List<DockerComposePort>? = null
  var user: String? = null

  @JsonProperty("extra_hosts")
  var extraHosts: List<String>? = null
  var restart: String? = null
  var init: Boolean? = null
  var privileged: Boolean? = null

  @JsonProperty("cap_add")
  var capAdd: List<String>? = null

  @JsonProperty("security_opt")
  var securityOpt: List<String>? = null

  /** The env files: paths, or `{path, required}` entries. */
  @JsonProperty("env_file")
  @JsonFormat(with = [JsonFormat.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY])
  var envFile: List<Any>? = null

  /** The `build:` of a service; its short form is the context folder alone. */
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonIgnoreProperties(ignoreUnknown = true)
  class Build {
    var context: String? = null
    var dockerfile: String? = null
    var args: Map<String, String?>? = null
    var target: String? = null

    companion object {
      @JvmStatic
      @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
      fun fromContext(context: String): Build = Build().also { it.context = context }
    }
  }
}
