package com.intellij.docker.agent.devcontainers.buildStrategy

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentVolume
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.compose.beans.v2.DockerComposeServiceV2
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.devcontainers.DevcontainerBuildConfig
import com.intellij.docker.agent.devcontainers.DevcontainerImageTagCollisionConfirmation
import com.intellij.docker.agent.devcontainers.DevcontainerJsonModel
import com.intellij.docker.agent.devcontainers.feautures.extract
import com.intellij.docker.agent.devcontainers.findContainerWithCollidingImageTag
import com.intellij.docker.agent.remote.await
import com.intellij.docker.agent.remote.execCommand
import com.intellij.docker.agent.settings.DockerMount
import com.intellij.docker.agent.util.UnsafeTarEntryException
import com.intellij.docker.agent.util.json5Mapper
import com.intellij.docker.agent.util.readComposeFile
import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.agent.util.toClientMount
import com.intellij.docker.agent.util.withTemporaryContainer
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID
import kotlin.io.path.readText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.future.await
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** Whether the repository is reached over HTTP(S), where git asks for a user and password, not an SSH key. */
@ApiStatus.Internal
fun DevcontainerBuildStrategy.GitData.hasHttpGitUrl(): Boolean = url.startsWith("http://") || url.startsWith("https://")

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

  /** The repository's name: the last part of its URL without `.git`. */
  protected val repositoryName: String
    get() = gitData.url.trimEnd('/').substringAfterLast('/').substringAfterLast(':').removeSuffix(".git").ifEmpty { "sources" }

  /** A new volume named after the repository, with the repository cloned into it by [gitRepoSources]. */
  protected suspend fun cloneIntoNewVolume(gitRepoSources: GitRepoSourcesProvider): DockerAgentVolume =
    gitRepoSources.provideSourcesVolume("$repositoryName-${UUID.randomUUID().toString().take(8)}")

  /**
   * The build context of [rawModel] whose sources are [volume], mounted at the workspace folder (the model's `workspaceFolder`,
   * else `<defaultRemoteDir>/<repository name>`); [modelPath] is the model's path in the repository, null for a model made
   * here. When the image's tag is taken by another dev container, [collisionConfirmation] is asked first.
   */
  protected suspend fun buildContextOnVolume(
    rawModel: DevcontainerJsonModel,
    volume: DockerAgentVolume,
    modelPath: String?,
    workingDir: Path,
    defaultRemoteDir: String,
    collisionConfirmation: DevcontainerImageTagCollisionConfirmation,
    localBuildData: LocalBuildData? = null,
  ): BuildContext {
    val id = volume.volume.name
    val envs = agent.cliFacade.fetchHostEnvs()
    val sourcesDir = localBuildData?.sourcesDir
    val workspacePath = DevcontainerJsonModel.ModelNormalizer(id, envs, sourcesDir, null)
      .normalize(rawModel.workspaceFolder ?: "$defaultRemoteDir/$repositoryName")
    val normalized = DevcontainerJsonModel.ModelNormalizer(id, envs, sourcesDir, workspacePath).normalizeModel(rawModel)
    val model = normalized.copy(
      workspaceFolder = workspacePath,
      workspaceMount = normalized.workspaceMount ?: DockerMount(source = volume.volume.name, target = workspacePath, type = "volume"),
    )
    val labels = listOfNotNull(
      Devcontainer.ID_LABEL to id,
      "com.intellij.devcontainer.workspace.path" to workspacePath,
      "com.intellij.devcontainer.remote.source" to json5Mapper.writeValueAsString(gitData.copy(modelPath = modelPath)),
      modelPath?.let { "com.intellij.devcontainer.json.path" to "$workspacePath/$it" },
      localBuildData?.let { "com.intellij.devcontainer.local.source" to json5Mapper.writeValueAsString(it) },
      "com.intellij.devcontainer.model" to model.toJsonString(),
    ).toMap()
    val config = DevcontainerBuildConfig(model, labels)
    findContainerWithCollidingImageTag(agent, config)?.let { collisionConfirmation.confirm(it) }
    return BuildContext(config, workingDir)
  }
}

/**
 * The git strategy whose model is read from the cloned repository (the one at the model path of [gitData], else the one
 * [modelFileSelector] picks of those found, else one [templateProvider] makes): the files the build needs are copied from the
 * volume into [tempDir], a folder of this machine, through a container of [helperImgName].
 */
@ApiStatus.Internal
class BuildDevcontainerFromRemoteDataWithSourcesFromGit(
  agent: DockerAgent,
  private val gitRepoSources: GitRepoSourcesProvider,
  private val modelFileSelector: ModelFileSelector,
  gitData: DevcontainerBuildStrategy.GitData,
  private val templateProvider: TemplateProvider,
  private val helperImgName: String,
  private val defaultRemoteDir: String,
  private val imageTagCollisionConfirmation: DevcontainerImageTagCollisionConfirmation,
) : BuildDevcontainerWithSourcesFromGit(agent, gitData) {
  /** A devcontainer.json found in the repository, at [remotePath] relative to its root. */
  data class ModelFile(val remotePath: String)

  /** Picks the model to build of those found (never none). */
  interface ModelFileSelector {
    suspend fun select(results: List<ModelFile>): ModelFile
  }

  override suspend fun <T> withBuildContext(block: suspend (BuildContext) -> T): T {
    val volume = cloneIntoNewVolume(gitRepoSources)
    try {
      val sourcesMount = DockerMount(source = volume.volume.name, target = SOURCES, type = "volume").toClientMount()
      val buildContext = agent.withTemporaryContainer(helperImgName, { it.withMounts(listOf(sourcesMount)) }) { helper ->
        val modelPath = gitData.modelPath ?: findModelFiles(helper).takeIf { it.isNotEmpty() }?.let { modelFileSelector.select(it).remotePath }
        if (modelPath == null) {
          val localModel = templateProvider.createTemplateDirectories(tempDir.resolve("template"))
          val model = DevcontainerJsonModel.fromString(withContext(Dispatchers.IO) { localModel.readText() })
          return@withTemporaryContainer buildContextOnVolume(model, volume, null, localModel.parent, defaultRemoteDir, imageTagCollisionConfirmation)
        }
        val remoteModel = Path.of(SOURCES, modelPath)
        val localModel = copyFile(helper, remoteModel)?.let { Path.of(it) } ?: error("Cannot find $modelPath in ${gitData.url}")
        val model = DevcontainerJsonModel.fromString(withContext(Dispatchers.IO) { localModel.readText() })
        extractBuildContextFolderFromVolumeLambda(model, remoteModel).invoke(helper)
        buildContextOnVolume(model, volume, modelPath, localModel.parent, defaultRemoteDir, imageTagCollisionConfirmation)
      }
      return block(buildContext)
    }
    finally {
      withContext(NonCancellable) { coroutineScope { provideInitialBuildContextLambda().invoke(this) } }
    }
  }

  /** The devcontainer.json files where the spec looks for them in the repository mounted at [SOURCES] of [helper]. */
  private suspend fun findModelFiles(helper: DockerAgentContainer): List<ModelFile> =
    helper.execCommand("sh", "-c", "cd \"$1\" && ls -1 .devcontainer/devcontainer.json .devcontainer.json .devcontainer/*/devcontainer.json 2>/dev/null",
                       "sh", SOURCES).await().stdOut.filter { it.isNotBlank() }.map { ModelFile(it.removePrefix("./")) }

  val tempDir: Path = Files.createTempDirectory("devcontainer-git-sources")
  internal val logger: Logger = LoggerFactory.getLogger(BuildDevcontainerFromRemoteDataWithSourcesFromGit::class.java)

  private companion object {
    /** Where the helper container mounts the sources volume. */
    const val SOURCES = "/sources"
  }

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
