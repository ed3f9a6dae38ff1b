/*
 * Extension functions and properties that read a devcontainer's settings from container labels,
 * model files, image metadata and a config file inside the container, and that run lifecycle
 * scripts. Most lookups go through a model provider, by default currentDynamicModel. That function
 * tries, in order, the model file named by a label inside the container, then a local model file,
 * merging either one with the image's `devcontainer.metadata` label and normalizing it, and
 * finally a model stored in a label. executeIn gets environment, user and probe from the same
 * provider, then builds `docker exec` arguments for each command. asDevcontainer picks the compose
 * or plain subclass from the container's labels.
 */
@file:ApiStatus.Internal

package com.intellij.docker.agent.devcontainers

import com.github.dockerjava.api.exception.NotFoundException
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.cli.Cli
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import com.intellij.docker.agent.devcontainers.merge.mergeWithImageMetadata
import com.intellij.docker.agent.devcontainers.model.DevcontainerImageMetadataModel
import com.intellij.docker.agent.devcontainers.model.DevcontainerProperties
import com.intellij.docker.agent.devcontainers.model.DevcontainerProperties.LifecycleScript
import com.intellij.docker.agent.devcontainers.model.DevcontainerProperties.LifecycleScript.Command
import com.intellij.docker.agent.devcontainers.model.DevcontainerProperties.ShutdownAction
import com.intellij.docker.agent.devcontainers.model.DevcontainerProperties.UserEnvProbe
import com.intellij.docker.agent.readFileContent
import com.intellij.docker.agent.remote.execCommand
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.docker.agent.util.getComposeData
import com.intellij.docker.agent.util.getEnvVars
import com.intellij.docker.agent.util.mapJsonTo
import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.agent.util.toSystemIndependentName
import io.ktor.util.logging.error
import java.nio.file.Path
import kotlin.io.path.Path
import kotlin.io.path.exists
import kotlin.io.path.readText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.future.await
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import org.jetbrains.annotations.ApiStatus

/**
 * Runs the script's commands in list order through runCommand. The executor turns each Command
 * into a Cli and its argument list. A terminal pipe exists only when a messages printer is in the
 * coroutine context.
 */
private suspend fun DevcontainerProperties.LifecycleScript.execute(
  workingDirectory: String? = null,
  executor: suspend (Command) -> Pair<Cli, List<String>>,
) {
  supervisorScope {
    val messagesPrinter = DockerMessagesPrinter.getMessagesPrinter(coroutineContext)
    val pipe = messagesPrinter?.let { DockerTerminalPipe.WithTty.asPipe(it) }
    try {
      pipe?.showCursor = true
      commands.forEach {
        // A separate coroutineScope per command means any children that runCommand starts must
        // finish before the next command begins.
        coroutineScope {
          runCommand(executor, it, pipe, workingDirectory)
        }
      }
    }
    finally {
      // In finally so the cursor is hidden again even when a command throws or the scope is
      // cancelled.
      pipe?.showCursor = false
    }
  }
}

suspend fun Devcontainer.has(command: String): Boolean {
  // `command -v` exits with 0 only when the name resolves in the container's shell, so any other
  // exit code gives false.
  return (agentContainer.execCommand(arrayOf("sh", "-c", "command -v $command")).exitCode.await() == 0)
}

suspend fun LifecycleScript.executeIn(
  container: Devcontainer,
  modelProvider: suspend (Devcontainer) -> DevcontainerJsonFileDynamicProperties? = currentModel,
) {
  // A missing env map becomes empty. The provider is called three times here (envs, user, probe),
  // and with the default it rebuilds the model each time.
  val envs = container.backendEnvs(modelProvider) ?: emptyMap()
  // Fallback order: the model's remoteUser, then the container's configured user if it is not
  // blank, then "root". For example, remoteUser null and user "" gives "root".
  val user = container.remoteUser(modelProvider)
             ?: container.agentContainer.info?.user?.takeIf { it.isNotBlank() }
             ?: "root"

  val probe = container.userEnvProbe(modelProvider)
  val mergedEnv = mergeWithUserEnv(container, envs, user, probe)

  // Example: workspace /workspaces/app, user vscode, env A=1 and a shell command ["npm","install"]
  // give `exec -i --workdir /workspaces/app -u vscode -e A=1 <id> sh -c "npm install"`.
  execute { command ->
    container.agentContainer.agent.cliFacade.docker() to
      listOf("exec", "-i", "--workdir", container.workspacePath, "-u", user) +
      mergedEnv.flatMap { (key, value) -> listOf("-e", "$key=$value") } +
      container.containerId +
      command.toArgs()
  }
}

suspend fun LifecycleScript.execute(agent: DockerAgent, workingDirectory: String? = null) {
  // Runs on the host through the agent's CLI, not in a container. The first argument selects the
  // program, so an empty command makes first() throw NoSuchElementException.
  execute(workingDirectory) { command ->
    val args = command.toArgs()
    agent.cliFacade.general(args.first()) to args.drop(1)
  }
}

/** The default model of the functions below; a value, not a reference in each default, which the Kotlin 2.4 backend fails to lower. */
internal val currentModel: suspend (Devcontainer) -> DevcontainerJsonFileDynamicProperties? = { it.currentDynamicModel() }

suspend fun Devcontainer.currentDynamicModel(): DevcontainerJsonFileDynamicProperties? {
  // The label holds a path inside the container. A missing file is logged as a warning and any
  // other failure as an error, and both leave model null.
  var model = agentContainer.containerLabels["com.intellij.devcontainer.json.path"]?.let { filePathInContainer ->
    safeCatching { agentContainer.readFileContent(filePathInContainer) }
      .mapCatching { DevcontainerJsonModel.fromString(it) }
      .onFailure {
        if (it is NotFoundException) {
          DevcontainerFromModelBuilder.logger.warn("Model file not found: $filePathInContainer, container: $containerId. Fallback to properties from labels.")
        }
        else {
          DevcontainerFromModelBuilder.logger.error(it)
        }
      }
      .getOrNull()
  }

  if (model == null) {
    // Reached only when there is no in-container path label or reading it failed. A local path
    // that does not exist gives null.
    model = localModelFilePath?.let {
      if (!it.exists()) {
        DevcontainerFromModelBuilder.logger.warn("Model file not found: $it, container: $containerId. Fallback to properties from labels.")
        null
      }
      else DevcontainerJsonModel.fromString(withContext(Dispatchers.IO) { it.readText() })
    }
  }

  model?.let { modelFromFile ->
    safeCatching {
      // With no metadata label the file model is used alone. The normalizer also gets the id, the
      // envs fetched on the IO dispatcher, the sources path and the workspace path.
      val modelFromImage = agentContainer.info?.labels?.get("devcontainer.metadata")
        ?.let { DevcontainerImageMetadataModel.fromString(it) }
      val mergedModel = modelFromImage?.let { DevcontainerBuildConfig(modelFromFile).mergeWithImageMetadata(it)?.devcontainerJsonModel }
                        ?: modelFromFile
      val modelNormalizer = DevcontainerJsonModel.ModelNormalizer(devcontainerId, withContext(Dispatchers.IO) { fetchModelEnvs() },
                                                                  sourcesPath, workspacePath)
      modelNormalizer.normalizeModel(mergedModel).getDynamicProperties()
    }.onFailure { DevcontainerFromModelBuilder.logger.warn("Fallback to properties from labels", it) }
      .getOrNull()?.let { return it }
  }

  // Last resort: a model serialized into a label, or null if that label is absent.
  return agentContainer.containerLabels["com.intellij.devcontainer.model"]?.let {
    DevcontainerJsonModel.fromString(it)?.getDynamicProperties()
  }
}

private fun Command.toArgs(): List<String> = if (useShell) {
  // Tokens are joined with single spaces into one shell string, so ["ls","-la"] runs as `sh -c "ls
  // -la"`.
  listOf("sh", "-c", command.joinToString(" "))
} else {
  command
}

suspend fun Devcontainer.performShutdownAction() {
  // The model's action wins. The label value must match a ShutdownAction name exactly, or valueOf
  // throws IllegalArgumentException. With neither, null is passed on.
  val shutdownAction = currentDynamicModel()?.shutdownAction ?: agentContainer.containerLabels["com.intellij.devcontainer.shutdown.action"]?.let {
    ShutdownAction.valueOf(it)
  }
  performShutdown(shutdownAction)
}

suspend fun Devcontainer.waitForHostPort(): Int? {
  // No backend port means there is nothing to wait for, so the result is null at once.
  val portInsideContainer = backendPort ?: return null
  // Takes the first emitted entry within 10000 ms and gives null on timeout. An entry with no host
  // port throws instead of returning null.
  return withTimeoutOrNull(10000L) {
    flow { emitHostPort(this@waitForHostPort, portInsideContainer) }
      .first().hostPort ?: error("Cannot find exposed container port")
  }
}

val Devcontainer.workspacePath: String
  get() = agentContainer.containerLabels["com.intellij.devcontainer.workspace.path"]?.let { toSystemIndependentName(it) } ?: error("Project path should be specified")

val Devcontainer.sourcesPath: Path?
  get() = agentContainer.containerLabels["com.intellij.devcontainer.sources.path"]?.let { Path(it) }

val Devcontainer.backendPort: Int?
  get() = agentContainer.containerLabels.run {
    get("com.intellij.devcontainer.backend.port")?.toInt() ?: get("IDEA_BACKEND_PORT")?.toInt()
  }

suspend fun Devcontainer.remoteUser(
  modelProvider: suspend (Devcontainer) -> DevcontainerJsonFileDynamicProperties? = currentModel,
): String? = modelProvider(this)?.remoteUser

suspend fun Devcontainer.userEnvProbe(
  modelProvider: suspend (Devcontainer) -> DevcontainerJsonFileDynamicProperties? = currentModel,
): UserEnvProbe = modelProvider(this)?.userEnvProbe ?: UserEnvProbe.loginInteractiveShell

suspend fun Devcontainer.backendEnvs(
  modelProvider: suspend (Devcontainer) -> DevcontainerJsonFileDynamicProperties? = currentModel,
): Map<String, String>? {
  // Replaces ${containerEnv:NAME} and ${containerEnv:NAME:default} with values from the container environment
  fun String.normalizeRemoteEnv(envs: Map<String, String>): String {
    return replace(Regex("\\\$\\{containerEnv:(\\w+)(?::([^}]+))?}")) { matchResult ->
      val (name, value) = matchResult.destructured
      // Example with HOME=/home/u: "${containerEnv:HOME}/bin" gives "/home/u/bin".
      // "${containerEnv:X:/tmp}" with X unset gives "/tmp", and "${containerEnv:X}" with X unset
      // stays unchanged.
      envs[name] ?: value.takeIf { it.isNotEmpty() } ?: matchResult.value
    }
  }

  // The model's remoteEnv comes first, then the JSON label. Null means neither source exists,
  // which differs from an empty map.
  val backendEnvsFromModel: Map<String, String> = modelProvider(this)?.remoteEnv
                                                  ?: agentContainer.containerLabels["com.intellij.devcontainer.backend.envs"]?.mapJsonTo<Map<String, String>>()
                                                  ?: return null
  val envsList = agentContainer.info?.getEnvVars()?.associate { it.name to it.value } ?: emptyMap()
  // Keys and values are both substituted. If two keys substitute to the same text, toMap keeps the
  // later one.
  return backendEnvsFromModel.map { (key, value) ->
    key.normalizeRemoteEnv(envsList) to value.normalizeRemoteEnv(envsList)
  }.toMap()
}

val Devcontainer.localModelFilePath: Path?
  get() = localBuildData?.modelFile ?: agentContainer.containerLabels["com.intellij.devcontainer.model.file"]?.let { Path(it) }

val Devcontainer.createdFromPresentableText: String?
  get() = this.localModelFilePath?.toString() ?: this.gitData?.run { (url + "#$branch" + ":$modelPath") }

val Devcontainer.localBuildData: DevcontainerBuildStrategy.LocalBuildData?
  get() = agentContainer.containerLabels["com.intellij.devcontainer.local.source"]?.mapJsonTo<DevcontainerBuildStrategy.LocalBuildData>()

val Devcontainer.gitData: DevcontainerBuildStrategy.GitData?
  get() = agentContainer.containerLabels["com.intellij.devcontainer.remote.source"]?.mapJsonTo<DevcontainerBuildStrategy.GitData>()

val Devcontainer.devcontainerId: String
  get() = agentContainer.containerLabels["com.intellij.devcontainer.id"]
          ?: error("Cannot file devcontainer id label.")

/**
 * Comes from the container's environment variables, not from its labels.
 */
private val DockerAgentContainer.devcontainerConfigPath: String?
  get() = this.info?.getEnvVars()?.associate { it.name to it.value }?.get("DEVCONTAINER_CONFIG_PATH")


suspend fun Devcontainer.readConfig(): Devcontainer.Config {
  // Throws when the env var is absent, and decoding throws on malformed JSON.
  val configPath = agentContainer.devcontainerConfigPath ?: error("Cannot find devcontainer config file path")
  return Devcontainer.Config.decodeFromString(agentContainer.readFileContent(configPath))
}

suspend fun Devcontainer.getConnectionParams(): Map<String, String>? {
  return readConfig().connectionParams
}

suspend fun Devcontainer.modifyConfigFile(modify: (Devcontainer.Config) -> Devcontainer.Config) {
  // Read, modify, then write back to the same path. The `!!` is reached only after readConfig has
  // found that path.
  agentContainer.copyContentToContainer(
    Devcontainer.Config.encodeToString(modify(readConfig())).toByteArray(),
    agentContainer.devcontainerConfigPath!!)
}

val Devcontainer.presentableName: String?
  get() {
    return agentContainer.containerLabels.get("com.intellij.devcontainer.presentable.name")
  }

fun DockerAgentContainer.isDevcontainer(): Boolean = Devcontainer.asDevcontainer(this) != null

/**
 * A container made from a devcontainer.json: the agent's container, told apart by its `com.intellij.devcontainer.id` label.
 */
abstract class Devcontainer(val agentContainer: DockerAgentContainer) {
  val agent: DockerAgent get() = agentContainer.agent
  val containerId: String get() = agentContainer.containerId
  /**
   * False when the container info is unavailable.
   */
  val isRunning: Boolean get() = agentContainer.info?.isRunning == true

  /**
   * Public entry point; subclasses put their start logic in doStart.
   */
  suspend fun start() = doStart()

  abstract suspend fun doStart()
  abstract suspend fun stop()
  abstract suspend fun delete()
  abstract suspend fun performShutdown(shutdownAction: ShutdownAction?)

  /**
   * The file the container keeps its settings for the IDE in (its path is the container's DEVCONTAINER_CONFIG_PATH): how the
   * IDE connects, and the devcontainer.json customizations.
   */
  @Serializable
  data class Config(
    val connectionParams: Map<String, String>? = null,
    val customizations: JsonElement? = null,
  ) {
    companion object {
      /**
       * ignoreUnknownKeys lets the file carry extra fields, and fields that are absent decode to
       * null.
       */
      private val json = Json { ignoreUnknownKeys = true }

      fun decodeFromString(text: String): Config = json.decodeFromString(serializer(), text)

      fun encodeToString(config: Config): String = json.encodeToString(serializer(), config)
    }
  }

  companion object {
    const val ID_LABEL: String = "com.intellij.devcontainer.id"

    /**
     * The id label is required. Compose data, when present, selects the compose subclass;
     * otherwise the plain one is used.
     */
    fun asDevcontainer(container: DockerAgentContainer): Devcontainer? =
      if (!container.containerLabels.containsKey(ID_LABEL)) null
      else if (container.getComposeData() != null) DockerComposeDevcontainer(container)
      else DockerDevcontainer(container)
  }
}
