package com.intellij.docker.agent.devcontainers.buildStrategy

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.devcontainers.DevcontainerBuildConfig
import com.intellij.docker.agent.devcontainers.DevcontainerBuildingFacade
import java.nio.file.Path
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.jetbrains.annotations.ApiStatus

/**
 * Where a dev container's model and sources come from, and how they are made ready for the build.
 */
@ApiStatus.Internal
abstract class DevcontainerBuildStrategy(val agent: DockerAgent) {
  /** The git settings copied into the container (`user.name`, `user.email` ...). */
  abstract val gitConfig: Map<String, String>

  /** The model to build, with the labels the container gets, and the folder its relative paths (Dockerfile, context) start from. */
  class BuildContext(val config: DevcontainerBuildConfig, val workingDir: Path)

  /** Makes the build context ready, runs [block] with it, and cleans up what it made. */
  abstract suspend fun <T> withBuildContext(block: suspend (BuildContext) -> T): T

  /**
   * Builds the dev container when collected, in the collector's context (its messages printer); the one event tells how the
   * build ended. Host paths are handed to the engine through [pathMapper].
   */
  fun buildDevcontainer(pathMapper: DockerAgentPathMapper = DockerAgentPathMapper { it }): Flow<DevcontainerBuildEvent> = flow {
    val event = try {
      DevcontainerBuildEvent.Built(DevcontainerBuildingFacade.buildDevcontainer(agent, this@DevcontainerBuildStrategy, pathMapper))
    }
    catch (e: CancellationException) {
      throw e
    }
    catch (e: Exception) {
      DevcontainerBuildEvent.Failed(e)
    }
    emit(event)
  }

  /** Sources on the local disk: the model file, the folder of the sources, and whether they are mounted (not copied). */
  data class LocalBuildData(val modelFile: Path, val sourcesDir: Path, val mount: Boolean)

  /** Makes a dev container's model where a repository has none; returns its devcontainer.json. */
  interface TemplateProvider {
    suspend fun createTemplateDirectories(workingDir: Path): Path
  }

  /** Sources in a git repository: its URL and branch, the model's path in it, and the git settings to copy. */
  data class GitData(val url: String, val branch: String, val modelPath: String?, val gitConfig: Map<String, String> = emptyMap())
}

/** How a build ended. */
@ApiStatus.Internal
sealed interface DevcontainerBuildEvent {
  data class Built(val devcontainer: Devcontainer) : DevcontainerBuildEvent
  data class Failed(val throwable: Throwable) : DevcontainerBuildEvent
}
