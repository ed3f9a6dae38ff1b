package com.intellij.docker.agent.devcontainers.buildStrategy

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.devcontainers.DevcontainerImageTagCollisionConfirmation
import com.intellij.docker.agent.devcontainers.DevcontainerJsonModel
import kotlin.io.path.readText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

/**
 * Builds from a model on this machine ([localBuildData]) with the sources cloned from the repository of
 * [gitDataFromRemoteSources] into a volume the container mounts at the workspace folder; the model's path in the repository
 * is the git data's model path.
 */
@ApiStatus.Internal
class BuildDevcontainerFromLocalDataWithSourcesFromGit(
  agent: DockerAgent,
  gitDataFromRemoteSources: GitData,
  private val gitRepoSources: GitRepoSourcesProvider,
  val localBuildData: LocalBuildData,
  val helperImgName: String,
  private val defaultRemoteDir: String,
  private val imageTagCollisionConfirmation: DevcontainerImageTagCollisionConfirmation,
) : BuildDevcontainerWithSourcesFromGit(agent, gitDataFromRemoteSources) {
  override suspend fun <T> withBuildContext(block: suspend (BuildContext) -> T): T {
    val modelFile = localBuildData.modelFile.toAbsolutePath().normalize()
    val model = DevcontainerJsonModel.fromString(withContext(Dispatchers.IO) { modelFile.readText() })
    val volume = cloneIntoNewVolume(gitRepoSources)
    return block(buildContextOnVolume(model, volume, gitData.modelPath, modelFile.parent, defaultRemoteDir, imageTagCollisionConfirmation,
                                      localBuildData))
  }
}
