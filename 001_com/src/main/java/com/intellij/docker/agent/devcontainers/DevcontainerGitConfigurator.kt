/*
 * Sets up git inside a dev container: it finds the git binary, locates the repository that holds
 * the sources directory, copies an allowed subset of the build strategy's git config into the
 * user's global config, and registers the repository as a safe directory. Instances come from
 * create, which returns null when no git binary is found. setupGit is the entry point and runs
 * these steps in order. Messages go to a terminal pipe only when the coroutine context carries a
 * messages printer; otherwise they are skipped.
 */
package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.cli.ProcessResult
import com.intellij.docker.agent.devcontainers.buildStrategy.BuildDevcontainerWithSourcesFromGit
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import com.intellij.docker.agent.i18n.DockerAgentBundle
import com.intellij.docker.agent.remote.await
import com.intellij.docker.agent.remote.awaitAndThrowExceptionOnError
import com.intellij.docker.agent.remote.execCommand
import com.intellij.docker.agent.remote.execCommandAsRoot
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.future.await
import org.jetbrains.annotations.ApiStatus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@ApiStatus.Internal
class DevcontainerGitConfigurator(
  val container: Devcontainer,
  val strategy: DevcontainerBuildStrategy,
  val sources: String,
  val gitCommand: String,
  val user: String?,
  val pipe: DockerTerminalPipe.WithTty?,
) {

  companion object {
    private val logger: Logger = LoggerFactory.getLogger(DevcontainerGitConfigurator::class.java)
    /**
     * Entries ending in ".*" allow every key in that section, as matched by isPortable.
     */
    private val portableOptions = setOf(
      "user.email",
      "user.name",
      "pull.rebase",
      "alias.*"
    )

    suspend fun create(
      container: Devcontainer,
      strategy: DevcontainerBuildStrategy,
      sources: String,
      user: String?,
    ): DevcontainerGitConfigurator? {
      // Without a printer the pipe stays null, so every later message call is skipped.
      val printer = DockerMessagesPrinter.getMessagesPrinter(coroutineContext)
      val pipe = printer?.let { DockerTerminalPipe.WithTty.asPipe(it) }
      val gitCommand = extractGitCommand(container) ?: return null
      return DevcontainerGitConfigurator(container, strategy, sources, gitCommand, user, pipe)
    }

    private suspend fun extractGitCommand(container: Devcontainer): String? {
      // The output is trimmed and accepted only if it contains "git". An empty or unrelated answer
      // yields null, and create then returns null.
      return container.agentContainer.captureExecOutput(arrayOf("which", "git"), false)
        .await()
        ?.let { String(it).trim() }
        ?.takeIf { it.contains("git") }
    }
  }

  suspend fun setupGit() {
    val gitRoot = findGitRoot()
    if (gitRoot == null) {
      pipe?.printInfo(DockerAgentBundle.message("devcontainer.git.updater.no.git.repository", sources))
      return
    }
    // For example, "alias.co" maps to "alias.*" and is kept, while "core.editor" maps to "core.*"
    // and is dropped.
    val gitOptions = strategy.gitConfig.filter { isPortable(it.key) }
    if (gitOptions.isNotEmpty()) {
      setupConfig(gitOptions)
    }
    setupGitPermissions(gitRoot)
  }

  // An option is portable if listed as is, or if its section is listed with a "*" wildcard
  private fun isPortable(option: String) = portableOptions.contains(option) || portableOptions.contains(option.replaceAfter(".", "*"))

  private suspend fun setupConfig(options: Map<String, String>) {
    pipe?.printInfo(DockerAgentBundle.message("devcontainer.git.updater.setting.global.git.config"))
    for ((key, value) in options) {
      val result = execGitCommand(arrayOf("config", "--global", key, value), user)
      if (result != null) {
        pipe?.println(DockerAgentBundle.message("devcontainer.git.updater.set.global.git.config.0.1", key, value))
      }
    }
  }

  private suspend fun setupGitPermissions(gitDir: String) {
    // With no user there is nothing to give ownership to or register as safe, so the step is
    // skipped.
    val user = user ?: return
    if (strategy is BuildDevcontainerWithSourcesFromGit) {
      // Ownership changes only for sources cloned from git. A failing chown or chgrp throws, which
      // aborts setupGit.
      container.agentContainer.execCommandAsRoot("chown", "-R", user, gitDir).awaitAndThrowExceptionOnError()
      container.agentContainer.execCommandAsRoot("chgrp", "-R", user, gitDir).awaitAndThrowExceptionOnError()
    }
    // gitDir comes from --absolute-git-dir, such as "/work/app/.git", so "/work/app" is added. A
    // failure is printed but not thrown.
    execGitCommand(arrayOf("config", "--global", "--add", "safe.directory", gitDir.removeSuffix("/.git")), user)
    logger.info("Updated permissions for $gitDir directory")
  }

  private suspend fun findGitRoot(): String? {
    val process = container.agentContainer.execCommand(
      gitCommand, "-c", "safe.directory=*", "-C", sources, "rev-parse", "--absolute-git-dir",
      user = user,
    ).await()
    if (process.exitCode != 0) {
      return null
    }
    // Output lines are joined and trimmed. An empty result becomes null, which setupGit treats as
    // no repository.
    return process.stdOut.joinToString("").trim().ifEmpty { null }
  }

  /**
   * On a non-zero exit code it prints the command's output and returns null, so setupConfig skips
   * its success line.
   */
  private suspend fun execGitCommand(args: Array<String>, user: String? = null): ProcessResult? {
    val result = container.agentContainer.execCommand(gitCommand, *args, user = user).await()
    if (result.exitCode != 0) {
      pipe?.printError(
        DockerAgentBundle.message(
          "devcontainer.git.updater.failed.to.execute.0.1.2",
          gitCommand,
          result.stdOut.joinToString(),
          result.stdErr.joinToString()
        )
      )
      return null
    }
    return result
  }
}
