/*
 * Prepares the build context for a model file and sources on this machine. The model is read and
 * normalized, the workspace folder is fixed, and the sources are bind-mounted there unless the
 * model names its own workspace mount. The labels record where the model and sources came from,
 * and the block runs with the model's folder as the working directory.
 */
package com.intellij.docker.agent.devcontainers.buildStrategy

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.devcontainers.DevcontainerBuildConfig
import com.intellij.docker.agent.devcontainers.DevcontainerJsonModel
import com.intellij.docker.agent.settings.DockerMount
import com.intellij.docker.agent.util.json5Mapper
import java.security.MessageDigest
import kotlin.io.path.name
import kotlin.io.path.readText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

/**
 * Builds from a model and sources on this machine; the sources folder is bind-mounted at the workspace folder (the model's
 * `workspaceFolder`, else `<defaultRemoteDir>/<sources folder name>`).
 */
@ApiStatus.Internal
class BuildDevcontainerFromLocalDataWithMountSources(
  agent: DockerAgent,
  val localBuildData: LocalBuildData,
  private val defaultRemoteDir: String,
  private val gitData: GitData? = null,
) : DevcontainerBuildStrategy(agent) {
  override val gitConfig: Map<String, String> get() = gitData?.gitConfig ?: emptyMap()

  override suspend fun <T> withBuildContext(block: suspend (BuildContext) -> T): T {
    val modelFile = localBuildData.modelFile.toAbsolutePath().normalize()
    val sourcesDir = localBuildData.sourcesDir.toAbsolutePath().normalize()
    val rawModel = DevcontainerJsonModel.fromString(withContext(Dispatchers.IO) { modelFile.readText() })
    // The id is the first 16 hex characters (8 bytes) of the SHA-256 of the absolute, normalized
    // model path. The same model file therefore gets the same id on every build, and different
    // paths get different ids.
    val id = MessageDigest.getInstance("SHA-256").digest(modelFile.toString().toByteArray()).joinToString("") { "%02x".format(it) }.take(16)
    val envs = agent.cliFacade.fetchHostEnvs()
    // The workspace path is normalized first with a null workspace, because the full model
    // normalizer needs it as input.
    val workspacePath = DevcontainerJsonModel.ModelNormalizer(id, envs, sourcesDir, null)
      .normalize(rawModel.workspaceFolder ?: "$defaultRemoteDir/${sourcesDir.name}")
    val normalized = DevcontainerJsonModel.ModelNormalizer(id, envs, sourcesDir, workspacePath).normalizeModel(rawModel)
    // A workspaceMount the model names itself is kept as it is.
    val model = normalized.copy(
      workspaceFolder = workspacePath,
      workspaceMount = normalized.workspaceMount ?: DockerMount(source = sourcesDir.toString(), target = workspacePath, type = "bind"),
    )
    // The local source label stores the absolute model and sources paths together with the mount
    // flag, as JSON. The model label holds the normalized model.
    val labels = mapOf(
      Devcontainer.ID_LABEL to id,
      "com.intellij.devcontainer.workspace.path" to workspacePath,
      "com.intellij.devcontainer.sources.path" to sourcesDir.toString(),
      "com.intellij.devcontainer.model.file" to modelFile.toString(),
      "com.intellij.devcontainer.local.source" to json5Mapper.writeValueAsString(LocalBuildData(modelFile, sourcesDir, localBuildData.mount)),
      "com.intellij.devcontainer.model" to model.toJsonString(),
    )
    // Relative paths in the model, such as its Dockerfile and context, resolve from the model
    // file's folder.
    return block(BuildContext(DevcontainerBuildConfig(model, labels), modelFile.parent))
  }
}
