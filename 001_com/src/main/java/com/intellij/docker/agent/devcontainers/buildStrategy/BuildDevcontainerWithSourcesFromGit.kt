package com.intellij.docker.agent.devcontainers.buildStrategy

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentVolume
import java.nio.file.Files
import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus

/**
 * The strategies whose sources are cloned from a git repository into a volume the container mounts.
 */
@ApiStatus.Internal
abstract class BuildDevcontainerWithSourcesFromGit(agent: DockerAgent, val gitData: DevcontainerBuildStrategy.GitData) :
  DevcontainerBuildStrategy(agent) {
  override val gitConfig: Map<String, String> get() = gitData.gitConfig

  /** Gives the volume named [volumeName] with the repository cloned into it. */
  interface GitRepoSourcesProvider {
    suspend fun provideSourcesVolume(volumeName: String): DockerAgentVolume
  }
}

/**
 * The git strategy whose model is read from the cloned repository: the files the build needs are copied from the volume into
 * [tempDir], a folder of this machine.
 */
@ApiStatus.Internal
abstract class BuildDevcontainerFromRemoteDataWithSourcesFromGit(agent: DockerAgent, gitData: DevcontainerBuildStrategy.GitData) :
  BuildDevcontainerWithSourcesFromGit(agent, gitData) {
  val tempDir: Path = Files.createTempDirectory("devcontainer-git-sources")
}
