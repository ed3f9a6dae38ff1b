package com.intellij.docker.agent.devcontainers

import com.fasterxml.jackson.module.kotlin.readValue
import com.intellij.docker.agent.devcontainers.model.DevcontainerProperties.LifecycleScript
import com.intellij.docker.agent.util.json5Mapper
import kotlin.io.path.Path
import kotlin.io.path.exists
import kotlin.io.path.readText
import org.jetbrains.annotations.ApiStatus

/**
 * What the IDE running in a dev container reads of it: the host config the container was given at
 * [DevcontainerPaths.HOST_CONFIG_PATH] (or where the system property `devcontainers.host.config.path` points).
 */
@ApiStatus.Internal
class DevcontainerHostService private constructor(private val configFile: java.nio.file.Path) {
  /** The commands the IDE in the container runs once it attaches: the model's `postAttachCommand`. */
  data class HostConfig(val postAttachCommands: LifecycleScript? = null)

  fun readConfig(): HostConfig = json5Mapper.readValue(configFile.readText())

  companion object {
    /** The service of the dev container this IDE runs in; null outside one, where there is no host config. */
    fun tryCreateInstance(): DevcontainerHostService? =
      Path(System.getProperty("devcontainers.host.config.path") ?: DevcontainerPaths.HOST_CONFIG_PATH)
        .takeIf { it.exists() }?.let(::DevcontainerHostService)
  }
}

/** Writes the host config of [devcontainer] from its [model], for the IDE that runs in it. */
internal suspend fun uploadHostConfigFile(devcontainer: Devcontainer, model: DevcontainerJsonModel) {
  val config = DevcontainerHostService.HostConfig(model.postAttachCommand)
  devcontainer.agentContainer.copyContentToContainer(json5Mapper.writeValueAsBytes(config), DevcontainerPaths.HOST_CONFIG_PATH)
}
