package com.intellij.docker.agent.cli.podman

import com.intellij.docker.agent.cli.Cli
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.jetbrains.annotations.ApiStatus

/** An entry of `podman machine list --format=json`. */
@ApiStatus.Internal
@Serializable
data class PodmanMachine(@SerialName("Name") val name: String, @SerialName("Default") val isDefault: Boolean = false,
                         @SerialName("Running") val isRunning: Boolean = false)

/** An entry of `podman system connection list --format=json`. */
@ApiStatus.Internal
@Serializable
data class PodmanSystemConnection(@SerialName("Name") val name: String, @SerialName("URI") val uri: String? = null,
                                  @SerialName("Default") val isDefault: Boolean = false)

/** What `podman info --format=json` says of the host that matters here. */
@ApiStatus.Internal
@Serializable
data class PodmanInfo(val host: Host) {
  @Serializable
  data class Host(val security: Security = Security())

  @Serializable
  data class Security(val rootless: Boolean = false)
}

@ApiStatus.Internal
object PodmanCliOutput {
  private val json = Json { ignoreUnknownKeys = true }

  fun decodePodmanMachines(text: String): List<PodmanMachine> = json.decodeFromString(text.ifBlank { "[]" })

  fun decodeSystemConnections(text: String): List<PodmanSystemConnection> = json.decodeFromString(text.ifBlank { "[]" })

  fun decodePodmanInfo(text: String): PodmanInfo = json.decodeFromString(text)
}

/** Whether Podman runs rootless; called on a Podman program, or given one. */
@ApiStatus.Internal
suspend fun Cli.podmanRootless(cli: Cli = this): Boolean =
  cli.run("info", "--format=json") { PodmanCliOutput.decodePodmanInfo(it.joinToString("\n")).host.security.rootless }
