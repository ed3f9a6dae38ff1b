package com.intellij.docker.agent.devcontainers.buildStrategy

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentVolume
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.compose.beans.v2.DockerComposeServiceV2
import com.intellij.docker.agent.devcontainers.feautures.extract
import com.intellij.docker.agent.util.UnsafeTarEntryException
import com.intellij.docker.agent.util.readComposeFile
import com.intellij.docker.agent.util.safeCatching
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.readText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.future.await
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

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
  internal val logger: Logger = LoggerFactory.getLogger(BuildDevcontainerFromRemoteDataWithSourcesFromGit::class.java)

  /** [path] of the model (relative to the devcontainer.json at [devcontainerJsonPath] in the volume, or absolute) in the volume. */
  fun resolveRemotePath(devcontainerJsonPath: Path, path: String): Path? = devcontainerJsonPath.parent?.resolve(path)?.normalize()

  fun getParentPath(path: Path): Path? = path.parent

  /** Where a path of the volume is copied to under [tempDir]. */
  private fun localPath(remotePath: Path): Path = tempDir.resolve(remotePath.toString().removePrefix("/")).normalize()

  private fun remotePath(localPath: Path): Path? =
    localPath.normalize().takeIf { it.startsWith(tempDir) }?.let { Path.of("/").resolve(tempDir.relativize(it).toString()) }

  /**
   * Copies the file or folder [foreignFile] of [copyOnContainer] to the same path under [tempDir] and gives that path;
   * null when it cannot be copied (it is missing). An archive entry that would land outside [tempDir] fails.
   */
  suspend fun copyFile(copyOnContainer: DockerAgentContainer, foreignFile: Path?): String? {
    if (foreignFile == null) return null
    val target = localPath(foreignFile)
    if (!target.startsWith(tempDir) || target == tempDir) return null
    return safeCatching {
      val archive = copyOnContainer.copyArchiveFromContainer(foreignFile.toString()).await().use { it.readBytes() }
      extract(archive, target.parent)
      target.toString()
    }.onFailure { if (it is UnsafeTarEntryException) throw it else logger.warn("Cannot copy $foreignFile from the volume", it) }.getOrNull()
  }

  /** The `env_file`s the services of the copied [composeFiles] name, as paths of the volume. */
  suspend fun computeComposeEnvFiles(dockerCli: DockerCli, composeFiles: List<String>): List<String> = servicePaths(composeFiles) { service ->
    service.envFile.orEmpty().mapNotNull { (it as? String) ?: (it as? Map<*, *>)?.get("path") as? String }
  }

  /** The build contexts of the services of the copied [composeFiles], as paths of the volume. */
  suspend fun computeComposeContexts(dockerCli: DockerCli, composeFiles: List<String>): List<String> =
    servicePaths(composeFiles) { listOfNotNull(it.build?.context) }

  /** The paths [select] gives of each service of the copied [composeFiles] (relative to its file), as paths of the volume. */
  private suspend fun servicePaths(composeFiles: List<String>, select: (DockerComposeServiceV2) -> List<String>): List<String> =
    withContext(Dispatchers.IO) {
      composeFiles.flatMap { file ->
        readComposeFile(Path.of(file).readText()).services.values.flatMap(select)
          .mapNotNull { remotePath(Path.of(file).resolveSibling(it)) }.map { it.toString() }
      }
    }
}
