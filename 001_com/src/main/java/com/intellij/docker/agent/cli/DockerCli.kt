/*
 * Wraps docker CLI subcommands as suspend functions built on the Cli base's run and exec helpers.
 * Short queries go through run, whose lambda receives the output lines and turns them into a
 * value; JSON-formatted output is parsed into the data classes declared here. Long-running build,
 * pull and exec calls return an AsyncCliProcess and report output and termination through
 * callbacks. login writes the password to the process input and closes it before awaiting the
 * result.
 */
package com.intellij.docker.agent.cli

import com.intellij.docker.agent.cli.Cli.PtyOptions

import com.fasterxml.jackson.annotation.JsonProperty
import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.util.Version
import com.intellij.docker.agent.util.filterBlank
import com.intellij.docker.agent.util.mapJsonTo
import org.jetbrains.annotations.ApiStatus
import java.nio.file.Path

/**
 * Basic docker cli interface
 */
@ApiStatus.Internal
interface DockerCli : Cli {
  data class Context(
    val Current: Boolean,
    val Description: String,
    val DockerEndpoint: String,
    val KubernetesEndpoint: String?,
    val ContextType: String?,
    val Name: String,
    val StackOrchestrator: String?,
  )

  /**
   * Each property is bound to its JSON key explicitly through JsonProperty; every field is
   * nullable, so absent keys are allowed.
   */
  data class History(
    @JsonProperty("Comment")
    val Comment: String?,

    @JsonProperty("CreatedAt")
    val CreatedAt: String?,

    @JsonProperty("CreatedBy")
    val CreatedBy: String?,

    @JsonProperty("CreatedSince")
    val CreatedSince: String?,

    @JsonProperty("ID")
    val ID: String?,

    @JsonProperty("Size")
    val Size: String?,
  )

  /**
   * The json template prints one object per context on its own line, so each non-blank line maps
   * to one Context.
   */
  suspend fun contextsLs(): List<Context> =
    run(tokens = arrayOf("context", "ls", "--format", "{{json .}}")) { stdOut ->
      stdOut.filterBlank().map { it.mapJsonTo<Context>() }
    }

  /**
   * Returns true when any output line of the security options listing mentions rootless.
   */
  suspend fun rootless(): Boolean =
    run(tokens = arrayOf("info", "--format", "{{.SecurityOptions}}")) { result -> result.any { it.contains("rootless") } }


  suspend fun version(): Version = run(tokens = arrayOf("version", "--format", "{{.Server.Version}}")) {
    // Multi-line output is joined and trimmed before parsing; if Version.from returns null, error
    // throws IllegalStateException carrying the raw text.
    val rawVersion = it.joinToString("\n").trim()
    Version.from(rawVersion) ?: error(message = "Cannot get version from $rawVersion")
  }

  @Throws(ApiTaskException::class)
  suspend fun build(
    args: List<String>,
    envs: Map<String, String> = emptyMap(),
    handleError: (line: String) -> Unit = { },
    handleOutput: (line: String) -> Unit = { },
    handleTerminated: (Int) -> Unit = { },
    workDirectory: String? = null,
    inputFile: Path? = null,
    pty: PtyOptions? = null,
  ): AsyncCliProcess<ProcessResult> = execAsyncWithResult(
    tokens = listOf("build") + args,
    envs = envs,
    inputFile = inputFile,
    workDirectory = workDirectory,
    handleOutput = handleOutput,
    handleError = handleError,
    pty = pty,
    handleTerminated = handleTerminated,
  )

  suspend fun rmi(imageIdOrTag: String) {
    run(tokens = arrayOf("rmi", imageIdOrTag)) {}
  }

  /**
   * The json template prints one object per layer and per line, so the lines are wrapped into a
   * JSON array.
   */
  suspend fun history(imageId: String): Array<History> = run(tokens = arrayOf("history", imageId, "--no-trunc", "--format={{json .}}")) { stdOut ->
    val json = "[${stdOut.joinToString(",").removeSuffix(",")}]"
    json.mapJsonTo<Array<History>>()
  }

  /** The password goes to the program's stdin, not its command line, where other local users could read it. */
  suspend fun login(registry: String = "", username: String, password: String) {
    val process = execAsync(listOf("login", "-u=$username", "--password-stdin", registry))
    // Closing the input through use marks the end of the password, so docker can finish reading
    // before await is reached.
    process.processInput.use { it.write(password.toByteArray()) }
    val result = process.await()
    // A non-zero exit becomes ExitCodeException whose message is the joined stderr lines.
    if (result.exitCode != 0) throw Cli.ExitCodeException(result, result.stdErr.joinToString("\n"))
  }

  /**
   * listOfNotNull drops the format token when it is null; type "container" with format ".State"
   * gives "container inspect --format={{.State}} id".
   */
  suspend fun inspect(type: String, id: String, format: String? = null): String = run(tokens = listOfNotNull(type, "inspect", format?.let { "--format={{$it}}" }, id).toTypedArray()) {
    it.joinToString(separator = "\n")
  }

  suspend fun pullImage(
    namespace: String,
    repository: String,
    tag: String? = null,
    envs: Map<String, String> = emptyMap(),
    handleError: (line: String) -> Unit = {},
    handleOutput: (line: String) -> Unit = {},
    handleTerminated: (Int) -> Unit = { },
    workDirectory: String? = null,
    inputFile: Path? = null,
    pty: PtyOptions? = null,
  ): AsyncCliProcess<ProcessResult> {
    // For example, namespace "library", repository "ubuntu" and tag "22.04" give
    // "library/ubuntu:22.04"; with no tag, "-a" requests every tag.
    val tokens = mutableListOf("pull", "$namespace/$repository" + (if (tag == null) "" else ":$tag"))
    if (tag == null) tokens.add("-a")
    return execAsyncWithResult(
      tokens = tokens,
      envs = envs,
      inputFile = inputFile,
      workDirectory = workDirectory,
      handleOutput = handleOutput,
      handleError = handleError,
      pty = pty,
      handleTerminated = handleTerminated,
    )
  }

  suspend fun execInContainer(
    containerId: String,
    command: List<String>,
    envs: Map<String, String> = emptyMap(),
    user: String? = null,
    workDirectory: String? = null,
  ): AsyncCliProcess<Int> {
    val options = buildList {
      // -i keeps the container's stdin attached, so the caller can write to the returned process.
      add("-i")
      if (user != null) addAll(listOf("-u", user))
      if (workDirectory != null) addAll(listOf("-w", workDirectory))
      for ((k, v) in envs) addAll(listOf("-e", "$k=$v"))
    }
    // Options must come before the container id and the command after it, since docker exec parses
    // them in that order.
    val args = listOf("exec") + options + containerId + command
    // The termination handler passes the exit code through unchanged, making it the process's Int
    // result.
    return execAsyncRaw(
      args = args,
      handleStdOut = null,
      handleStdErr = null,
      handleTerminated = { it },
    )
  }

  companion object {
    /**
     * Both pairs are meant for envs maps such as the one build accepts.
     */
    val ENABLE_BUILDKIT_ENV = "DOCKER_BUILDKIT" to "1"
    val DISABLE_CLI_HINTS_ENV = "DOCKER_CLI_HINTS" to "false"
  }
}
