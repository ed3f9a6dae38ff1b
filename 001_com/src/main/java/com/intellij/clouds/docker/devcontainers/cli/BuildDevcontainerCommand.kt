/*
 * Builds a dev container from a local source directory and sends two streams to one EventLogger:
 * raw terminal output from a TTY pipe, and the build's own event stream. run opens a blocking
 * coroutine scope on the IO dispatcher and starts a coroutine that forwards pipe output. It then
 * creates an auto-selected Docker agent inside the pipe's context and consumes the build events.
 * getDevcontainerBuildStrategy checks the source and picks the devcontainer.json, then hands both
 * to a strategy that mounts the local sources.
 */
package com.intellij.clouds.docker.devcontainers.cli

import com.intellij.clouds.docker.devcontainers.cli.output.EventLogger
import com.intellij.clouds.docker.devcontainers.cli.output.consume
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerTransportContainer
import com.intellij.docker.agent.devcontainers.buildStrategy.BuildDevcontainerFromLocalDataWithMountSources
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import java.net.MalformedURLException
import java.net.URL
import java.nio.file.Paths
import kotlin.io.path.exists
import kotlin.io.path.isDirectory
import kotlin.io.path.isRegularFile

internal class BuildDevcontainerCommand(
  private val source: String,
  private val devcontainerJson: String?,
  private val defaultRemoteDir: String,
  val eventLogger: EventLogger,
) {
  /**
   * runBlocking does not return until the launched forwarding coroutine finishes, and the pipe is
   * closed in finally whether the build succeeds or throws.
   */
  fun run(): Unit = runBlocking(Dispatchers.IO + SupervisorJob()) {
    val messagesPrinter = DockerTerminalPipe.WithTty(this)
    launch {
      messagesPrinter.terminalOutput.consume { eventLogger.onTerminalOutput(it) }
    }
    try {
      // The pipe is installed as a coroutine context element for everything run in this block,
      // including agent creation and the build.
      withContext(messagesPrinter) {
        val dockerAgent = DockerTransportContainer.DockerAutoSelect.createDockerAgent(this@runBlocking)
        // use closes the agent once the events are consumed, and also on failure.
        dockerAgent.use {
          val eventStream = getDevcontainerBuildStrategy(dockerAgent).buildDevcontainer()
          eventStream.consume(eventLogger)
        }
      }
    } finally {
      messagesPrinter.close()
    }
  }

  private fun getDevcontainerBuildStrategy(dockerAgent: DockerAgent): DevcontainerBuildStrategy {
    val supportedProtocols = listOf("git", "http", "https")
    // A source that parses as a URL never yields a strategy, because known and unknown protocols
    // both throw, so only strings that URL rejects reach the local-path branch below.
    try {
      val url = URL(source)
      if (url.protocol in supportedProtocols) {
        throw UnsupportedOperationException("Cloning sources from git repository using helper container is not yet supported")
      } else {
        throw IllegalStateException("Unsupported URL protocol ${url.protocol} in git repository source URL: $source")
      }
    } catch (e: MalformedURLException) {
      val sourcePath = Paths.get(source)
      if (!sourcePath.exists()) {
        throw IllegalArgumentException("Provided filepath $source does not exist")
      } else if (!sourcePath.isDirectory()) {
        throw IllegalArgumentException("Provided filepath $source is not a directory")
      }
      // Config lookup order: an explicit path is resolved against the source (an absolute one
      // stays as it is) and must be an existing regular file; otherwise
      // .devcontainer/devcontainer.json if it is a regular file; otherwise .devcontainer.json,
      // which is not checked here. For example, source /work/app with no config gives
      // /work/app/.devcontainer/devcontainer.json when present, else /work/app/.devcontainer.json.
      val devcontainerJsonPath = devcontainerJson?.let { jsonPath ->
        val path = sourcePath.resolve(jsonPath)
        if (!path.exists()) {
          throw IllegalArgumentException("Provided devcontainer configuration file $jsonPath does not exist")
        } else if (!path.isRegularFile()) {
          throw IllegalArgumentException("Provided devcontainer configuration file $jsonPath is not a regular file")
        }
        path
      } ?: sourcePath.resolve(".devcontainer").resolve("devcontainer.json").takeIf { it.isRegularFile() }
        ?: sourcePath.resolve(".devcontainer.json")
      if (sourcePath.exists()) {
        return BuildDevcontainerFromLocalDataWithMountSources(
          dockerAgent,
          DevcontainerBuildStrategy.LocalBuildData(devcontainerJsonPath, sourcePath, true),
          defaultRemoteDir
        )
      } else {
        throw IllegalArgumentException("")
      }
    }
  }
}
