package com.intellij.docker.agent.devcontainers

import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.TextNode
import com.fasterxml.jackson.module.kotlin.readValue
import com.fasterxml.jackson.module.kotlin.treeToValue
import com.intellij.docker.agent.devcontainers.model.DevcontainerFeature
import com.intellij.docker.agent.devcontainers.model.DevcontainerProperties.LifecycleScript
import com.intellij.docker.agent.devcontainers.model.DevcontainerProperties.ShutdownAction
import com.intellij.docker.agent.devcontainers.model.DevcontainerProperties.UserEnvProbe
import com.intellij.docker.agent.settings.DockerMount
import com.intellij.docker.agent.util.json5Mapper
import java.nio.file.Path
import kotlin.io.path.name
import org.jetbrains.annotations.ApiStatus

/**
 * A devcontainer.json: what the container is made from (an image, a Dockerfile build, or a compose service), how it runs, and
 * what runs in it.
 */
@ApiStatus.Internal
data class DevcontainerJsonModel(
  val name: String? = null,
  val image: String? = null,
  val build: Build? = null,
  @JsonProperty("dockerFile") val dockerFile: String? = null,
  val context: String? = null,
  @JsonProperty("dockerComposeFile") @JsonFormat(with = [JsonFormat.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY])
  val dockerComposeFiles: List<String>? = null,
  @JsonProperty("service") val dockerComposeService: String? = null,
  @JsonProperty("runServices") val dockerComposeRunServices: List<String>? = null,
  val runArgs: List<String>? = null,
  val mounts: List<DockerMount>? = null,
  val workspaceMount: DockerMount? = null,
  val workspaceFolder: String? = null,
  @JsonFormat(with = [JsonFormat.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY]) val appPort: List<String>? = null,
  val forwardPorts: List<String>? = null,
  val overrideCommand: Boolean? = null,
  val containerUser: String? = null,
  val containerEnv: Map<String, String>? = null,
  val remoteUser: String? = null,
  val remoteEnv: Map<String, String>? = null,
  val userEnvProbe: UserEnvProbe? = null,
  val shutdownAction: ShutdownAction? = null,
  val init: Boolean? = null,
  val privileged: Boolean? = null,
  val securityOpt: List<String>? = null,
  val capAdd: List<String>? = null,
  val features: Map<String, JsonNode>? = null,
  val initializeCommand: LifecycleScript? = null,
  val onCreateCommand: LifecycleScript? = null,
  val updateContentCommand: LifecycleScript? = null,
  val postCreateCommand: LifecycleScript? = null,
  val postStartCommand: LifecycleScript? = null,
  val postAttachCommand: LifecycleScript? = null,
  val customizations: Customizations? = null,
) {
  data class Build(
    val dockerfile: String? = null,
    val context: String? = null,
    val args: Map<String, String>? = null,
    val options: List<String>? = null,
    val target: String? = null,
    @JsonFormat(with = [JsonFormat.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY]) val cacheFrom: List<String>? = null,
  )

  data class Customizations(val jetbrains: JetBrains? = null) {
    data class JetBrains(val backend: String? = null, val plugins: List<String>? = null)
  }

  /** The Dockerfile, relative to the devcontainer.json folder: `build.dockerfile`, or the older top-level `dockerFile`. */
  @JsonIgnore
  fun getEffectiveDockerfile(): String? = build?.dockerfile ?: dockerFile

  /** The build context, relative to the devcontainer.json folder; null when none is set, and the build then takes the Dockerfile's folder. */
  @JsonIgnore
  fun getEffectiveContext(): String? = build?.context ?: context

  @JsonIgnore
  fun getDynamicProperties(): DevcontainerJsonFileDynamicProperties =
    DevcontainerJsonFileDynamicProperties(remoteUser, userEnvProbe, remoteEnv, shutdownAction, dockerComposeRunServices)

  fun featureList(): List<DevcontainerFeature> = DevcontainerFeature.fromJson(features)

  fun toJsonString(): String = json5Mapper.writeValueAsString(this)

  /**
   * Puts the values of the variables a devcontainer.json may use in its strings: `${localEnv:NAME[:default]}` from [envs],
   * `${localWorkspaceFolder}` and its `Basename` from [sourcesPath], `${containerWorkspaceFolder}` and its `Basename` from
   * [workspacePath], `${devcontainerId}` from [id]. An unknown variable stays as written.
   */
  class ModelNormalizer(
    private val id: String,
    private val envs: Map<String, String>,
    private val sourcesPath: Path?,
    private val workspacePath: String?,
  ) {
    fun normalizeModel(model: DevcontainerJsonModel): DevcontainerJsonModel =
      json5Mapper.treeToValue(normalize(json5Mapper.valueToTree(model)))

    fun normalize(text: String): String = VARIABLE.replace(text) { match ->
      val (name, argument, default) = match.destructured
      when (name) {
        "localEnv", "env" -> envs[argument] ?: default
        "localWorkspaceFolder" -> sourcesPath?.toString()
        "localWorkspaceFolderBasename" -> sourcesPath?.name
        "containerWorkspaceFolder" -> workspacePath
        "containerWorkspaceFolderBasename" -> workspacePath?.substringAfterLast('/')
        "devcontainerId" -> id
        else -> null
      } ?: match.value
    }

    private fun normalize(node: JsonNode): JsonNode = when {
      node.isTextual -> TextNode(normalize(node.asText()))
      node.isObject -> json5Mapper.createObjectNode().apply { node.properties().forEach { set<JsonNode>(normalize(it.key), normalize(it.value)) } }
      node.isArray -> json5Mapper.createArrayNode().apply { node.forEach { add(normalize(it)) } }
      else -> node
    }

    companion object {
      private val VARIABLE = Regex("\\$\\{(\\w+)(?::([^:}]*))?(?::([^}]*))?}")
    }
  }

  companion object {
    fun fromString(text: String): DevcontainerJsonModel = json5Mapper.readValue(text)
  }
}

/**
 * The properties of a devcontainer.json that are read again while the container runs (they may change after the build).
 */
@ApiStatus.Internal
data class DevcontainerJsonFileDynamicProperties(
  val remoteUser: String?,
  val userEnvProbe: UserEnvProbe?,
  val remoteEnv: Map<String, String>?,
  val shutdownAction: ShutdownAction?,
  val dockerComposeRunServices: List<String>?,
)

/**
 * What a dev container is built from: its model, the labels its container gets, and the command that replaces the image's.
 */
@ApiStatus.Internal
data class DevcontainerBuildConfig(
  val devcontainerJsonModel: DevcontainerJsonModel,
  val labels: Map<String, String> = emptyMap(),
  val overrideCommand: List<String>? = null,
)
