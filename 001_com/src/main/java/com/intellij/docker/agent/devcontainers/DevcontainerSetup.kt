package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.DockerRepoTag
import com.intellij.docker.agent.cli.Cli
import com.intellij.docker.agent.devcontainers.model.DevcontainerProperties.LifecycleScript
import com.intellij.docker.agent.devcontainers.model.DevcontainerProperties.LifecycleScript.Command
import com.intellij.docker.agent.devcontainers.model.DevcontainerProperties.UserEnvProbe
import com.intellij.docker.agent.remote.await
import com.intellij.docker.agent.remote.execCommand
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.docker.agent.util.json5Mapper
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import org.jetbrains.annotations.ApiStatus

/** The remote user's environment as its shell sets it, probed once per container and user (see [updateEnv]). */
private val userEnvs = ConcurrentHashMap<String, Map<String, String>>()

/** Where the container keeps its [Devcontainer.Config]; the builder gives the container this DEVCONTAINER_CONFIG_PATH. */
internal const val DEVCONTAINER_CONFIG_FILE: String = "/.jbdevcontainer/config/JetBrains/devcontainer.json"

/**
 * Runs one command of a lifecycle script with the program [executor] gives for it; its output goes to [pipe], and a non-zero
 * exit fails the script.
 */
internal suspend fun CoroutineScope.runCommand(
  executor: suspend (Command) -> Pair<Cli, List<String>>,
  command: Command,
  pipe: DockerTerminalPipe.WithTty?,
  workingDirectory: String?,
) {
  val (cli, args) = executor(command)
  val process = cli.execAsyncWithResult(args, workDirectory = workingDirectory,
                                        handleOutput = { pipe?.print(it) }, handleError = { pipe?.print(it) })
  val input = launch { transferInputJob(pipe, process) }
  val result = process.await()
  input.cancel()
  if (result.exitCode != 0) {
    throw ApiTaskException("Command `${command.command.joinToString(" ")}` exited with code ${result.exitCode}")
  }
}

/** The environment a command runs with as [user]: the user's own (as [probe] reads it), then [envs] over it. */
internal suspend fun mergeWithUserEnv(container: Devcontainer, envs: Map<String, String>, user: String, probe: UserEnvProbe): Map<String, String> =
  (userEnvs["${container.containerId}:$user"] ?: probeUserEnv(container, user, probe)) + envs

private suspend fun probeUserEnv(container: Devcontainer, user: String, probe: UserEnvProbe): Map<String, String> {
  val options = probe.shellOptions ?: return emptyMap()
  val result = container.agentContainer.execCommand("sh", options, "env", user = user).await()
  if (result.exitCode != 0) return emptyMap()
  return result.stdOut.filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') }
    .also { userEnvs["${container.containerId}:$user"] = it }
}

/** Reads the remote user's environment again, as the model's `userEnvProbe` says, for the commands run in the container later. */
internal suspend fun Devcontainer.updateEnv() {
  val user = remoteUser() ?: agentContainer.info?.user?.takeIf { it.isNotBlank() } ?: "root"
  userEnvs.remove("$containerId:$user")
  probeUserEnv(this, user, userEnvProbe())
}

/** Writes the container's [Devcontainer.Config] with the model's customizations, keeping connection parameters written before. */
internal suspend fun uploadConfigFile(devcontainer: Devcontainer, model: DevcontainerJsonModel) {
  val customizations = model.customizations?.let { Json.parseToJsonElement(json5Mapper.writeValueAsString(it)) }
  val existing = runCatching { devcontainer.readConfig() }.getOrNull()
  val config = (existing ?: Devcontainer.Config()).copy(customizations = customizations)
  devcontainer.agentContainer.copyContentToContainer(Devcontainer.Config.encodeToString(config).toByteArray(), DEVCONTAINER_CONFIG_FILE)
  uploadHostConfigFile(devcontainer, model)
}

/** The tag of the image built for a dev container named [name]: `devcontainer-<name>` in the characters a tag allows. */
@ApiStatus.Internal
fun devcontainerImageTag(name: String): DockerRepoTag =
  DockerRepoTag.fromString("devcontainer-" + name.lowercase().replace(Regex("[^a-z0-9_.-]+"), "-").trim('-', '.', '_'))

/**
 * Runs the model's creation scripts in the new container, in the order of the spec (`onCreateCommand`, `updateContentCommand`,
 * `postCreateCommand`, then `postStartCommand`), and completes [done] when they ran, or with the failure of the one that failed.
 */
internal suspend fun Devcontainer.runDevcontainerSetup(model: DevcontainerJsonModel, done: CompletableDeferred<Unit>) {
  try {
    val scripts = listOfNotNull(model.onCreateCommand, model.updateContentCommand, model.postCreateCommand, model.postStartCommand)
    scripts.forEach { script: LifecycleScript -> script.executeIn(this) }
    done.complete(Unit)
  }
  catch (e: Throwable) {
    done.completeExceptionally(e)
  }
}
