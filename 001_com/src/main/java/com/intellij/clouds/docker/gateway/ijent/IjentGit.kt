/*
 * Clones a devcontainer's git repository inside a Docker agent through its Eel API, retrying when
 * authentication fails. cloneSources resolves the API and calls gitCloneWithAuth. For non-HTTP
 * URLs, gitCloneWithAuth first probes the local SSH agent, then runs doGitCloneWithAuth. On
 * failure it falls back to a GitHub HTTPS URL or retries after ssh-add, then offers a retry dialog
 * that recurses. doGitCloneWithAuth picks an SSH clone with a forwarded agent socket or a plain
 * clone, then runs readGitOutput with the printer and HTTPS authenticator while terminal input
 * goes to the process. The regexes at the end match git credential prompts and failure lines.
 */
package com.intellij.clouds.docker.gateway.ijent

import com.intellij.clouds.docker.gateway.DevcontainersAdvancedSettings
import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.clouds.docker.gateway.git.GitHttpsGuiAuthenticator
import com.intellij.clouds.docker.gateway.utils.runSshAddCommand
import com.intellij.clouds.docker.gateway.utils.sshAuthSocketPath
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import com.intellij.docker.agent.devcontainers.buildStrategy.hasHttpGitUrl
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.ijent.getEelDescriptor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.MessageDialogBuilder
import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelExecApi
import com.intellij.platform.eel.EelProcess
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.eel.provider.toEelApi
import com.intellij.platform.eel.spawnProcess
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.ssh.SshAgentState
import com.intellij.ssh.SshConnectionService
import com.intellij.ssh.probe
import com.intellij.util.ui.UIUtil
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.Nls

/**
 * Shared logger for this file's functions; enabling its trace level also adds -vvv to the ssh
 * command git uses.
 */
internal object GitCloneWithAuth {
  val logger: Logger = Logger.getInstance(GitCloneWithAuth::class.java)
}

/**
 * Spawns git with a 100x40 PTY. The caller's env is copied and the two keys below are then
 * overwritten, so callers cannot override them. workingDirectory is parsed against this API's own
 * descriptor.
 */
private suspend fun EelApi.execGit(
  arguments: List<String>,
  env: Map<String, String> = emptyMap(),
  workingDirectory: String? = null,
): EelProcess = exec.spawnProcess("git")
  .args(arguments)
  .workingDirectory(workingDirectory?.let { EelPath.parse(it, descriptor) })
  .env(
    env.toMutableMap()
      .apply {
        this["GIT_CLONE_PROTECTION_ACTIVE"] = "false"
        // BatchMode=yes stops ssh from prompting for passwords or passphrases, so SSH auth depends
        // on the agent. accept-new records unknown host keys but still refuses changed ones.
        this["GIT_SSH_COMMAND"] = buildString {
          append("ssh -o BatchMode=yes -o StrictHostKeyChecking=accept-new")
          if (GitCloneWithAuth.logger.isTraceEnabled) {
            append(" -vvv")
          }
        }
      }
  )
  .interactionOptions(EelExecApi.Pty(100, 40, true))
  .eelIt()

/**
 * Clones into "." with projectPath as the working directory, so the directory itself becomes the
 * checkout. With fast clone, the args are clone --depth=1 --no-single-branch -b main URL ., which
 * gives shallow history but still fetches every branch tip.
 */
private suspend fun EelApi.gitClone(gitData: DevcontainerBuildStrategy.GitData, projectPath: String, env: Map<String, String> = emptyMap()): EelProcess {
  val arguments = buildList {
    add("clone")
    if (DevcontainersAdvancedSettings.useFastClone) {
      add("--depth=1")
      add("--no-single-branch")
    }
    add("-b")
    add(gitData.branch)
    add(gitData.url)
    add(".")
  }
  return execGit(arguments, env, projectPath)
}

private suspend fun EelProcess.hasZeroExitCode(): Boolean =
  exitCode.await() == 0

private const val GITHUB_SSH_PREFIX = "git@github.com:"
private const val GITHUB_HTTPS_PREFIX = "https://github.com/"
/**
 * Git's fatal-error exit status; only the SSH branch below reads it as an authentication failure.
 */
private const val AUTH_FAILED_EXIT_CODE = 128

/**
 * With no agent connector, this falls back to a plain clone without SSH_AUTH_SOCK. The forwarded
 * socket is closed once the clone's exit code completes.
 */
private suspend fun EelApi.sshGitClone(gitData: DevcontainerBuildStrategy.GitData,
                                       projectPath: String,
                                       scope: CoroutineScope): EelProcess {
  val sshProxyFactory = SshConnectionService.instance.agentProxyConnectorFactory.get()
  if (sshProxyFactory == null) {
    GitCloneWithAuth.logger.warn("Cannot find local ssh auth socket path. Fallback to default git clone")
    return gitClone(gitData, projectPath)
  }
  val (sshAgent, sshAgentLabel) = sshProxyFactory
  GitCloneWithAuth.logger.info("Confirming SSH agent forwarding for $sshAgentLabel")
  val (socketPath, socketCloser) = forwardLocalSshAgent(sshAgent, scope)
  val process = gitClone(gitData, projectPath, mapOf("SSH_AUTH_SOCK" to socketPath))
  process.exitCode.invokeWhenCompleted { socketCloser.close() }
  return process
}

/**
 * Returns true on a successful clone and false when the user picks Cancel or in unit test mode.
 * Each Retry recurses with no depth limit.
 */
private suspend fun EelApi.gitCloneWithAuth(
  project: Project?,
  gitData: DevcontainerBuildStrategy.GitData,
  projectPath: String
): Boolean {
  if (!gitData.hasHttpGitUrl()) {
    // Check that a local agent is running and ready to be forwarded.
    val agentProblem = probeLocalSshAgent()
    if (agentProblem != null) {
      DockerMessagesPrinter.getMessagesPrinter(coroutineContext)?.printError(agentProblem.error)
      if (!showRetryDialog(dialogMessage = agentProblem.dialogMessage)) return false
      return gitCloneWithAuth(project, gitData, projectPath)
    }
  }

  val isGithubSshPrefix = GITHUB_SSH_PREFIX.let { gitData.url.startsWith(it) || gitData.url.startsWith("ssh://$it") }

  val exitCode = doGitCloneWithAuth(project, gitData, projectPath)
    .exitCode.await()
  if (exitCode == 0) {
    return true
  }
  else if (isGithubSshPrefix) {
    GitCloneWithAuth.logger.info("Git clone error. Trying to use https url")
    val repoNameWithOwner = gitData.url.removePrefix("ssh://").removePrefix(GITHUB_SSH_PREFIX)
    val githubHttpsUrl = GITHUB_HTTPS_PREFIX + repoNameWithOwner
    DockerMessagesPrinter.getMessagesPrinter(coroutineContext)
      ?.printInfo(DockerGatewayBundle.message("Ijent.trying.to.clone.with.https.url", githubHttpsUrl))
    val processHttps = doGitCloneWithAuth(project, gitData.copy(url = githubHttpsUrl), projectPath)

    if (processHttps.hasZeroExitCode()) {
      return true
    }
  }
  else if (exitCode == AUTH_FAILED_EXIT_CODE && !gitData.hasHttpGitUrl() && sshAuthSocketPath != null) {
    // Retry after adding the keys to the SSH agent with ssh-add.
    safeCatching { runSshAddCommand() }.onFailure { GitCloneWithAuth.logger.warn(it) }.onSuccess {
      // This retry runs only if ssh-add succeeded. An ssh-add failure is only logged, and control
      // falls through to the retry dialog.
      val processRetried = doGitCloneWithAuth(project, gitData, projectPath)
      if (processRetried.hasZeroExitCode()) {
        return true
      }
    }
  }

  // Reached when the first attempt and any fallback all failed, including a failed HTTPS retry.
  if (!showRetryDialog(dialogMessage = DockerGatewayBundle.message(
    "DockerDevcontainerHostInitializer.failed.dialog.message.permission.denied.help.message"))) return false
  return gitCloneWithAuth(project, gitData, projectPath)
}

/**
 * Because coroutineScope waits for its children, this returns only after readGitOutput finishes
 * and the input job ends. The caller's exitCode.await() therefore sees a process that has already
 * exited. This scope also bounds the SSH agent forwarding.
 */
private suspend fun EelApi.doGitCloneWithAuth(
  project: Project?,
  gitData: DevcontainerBuildStrategy.GitData,
  projectPath: String
): EelProcess = coroutineScope {
  val httpsAuthService = GitHttpsGuiAuthenticator.getInstance(project)
  val process = when (gitData.hasHttpGitUrl()) {
    false -> sshGitClone(gitData, projectPath, this@coroutineScope)
    true -> gitClone(gitData, projectPath)
  }
  val printer = DockerMessagesPrinter.getMessagesPrinter(coroutineContext)?.let { DockerTerminalPipe.WithTty.asPipe(it) }

  async {
    readGitOutput(process, printer, httpsAuthService)
  }

  val transferringJob = async { transferTerminalInput(printer, process) }
  // Cancelling the input job at exit is what lets the enclosing coroutineScope complete; otherwise
  // it would wait while that job runs.
  process.exitCode.invokeWhenCompleted { transferringJob.cancel() }
  process
}

/**
 * A missing connector counts as NotRunning. Only a Ready agent yields null; the other states yield
 * a terminal error line plus a dialog message.
 */
private suspend fun probeLocalSshAgent(): SshAgentProblem? {
  val connector = SshConnectionService.instance.agentProxyConnectorFactory.get()
  val agentState = connector?.first?.probe() ?: SshAgentState.NotRunning
  val keyLabel = connector?.second
  GitCloneWithAuth.logger.info("The local SSH agent $keyLabel is $agentState")
  return when (agentState) {
    SshAgentState.Ready -> null
    SshAgentState.NotRunning -> SshAgentProblem(
      DockerGatewayBundle.message("Ijent.ssh.agent.not.running.error"),
      DockerGatewayBundle.message("DockerDevcontainerHostInitializer.failed.dialog.message.ssh.agent.not.running"),
    )
    SshAgentState.NoKeys -> SshAgentProblem(
      DockerGatewayBundle.message("Ijent.ssh.agent.no.keys.error", keyLabel),
      DockerGatewayBundle.message("DockerDevcontainerHostInitializer.failed.dialog.message.ssh.agent.no.keys", keyLabel),
    )
  }
}

/**
 * Unit test mode returns false, which the callers treat as Cancel. Yes means Retry. The dialog is
 * shown on the EDT.
 */
private suspend fun showRetryDialog(@Nls dialogMessage: String): Boolean {
  if (ApplicationManager.getApplication().isUnitTestMode) {
    return false
  }
  return withContext(Dispatchers.EDT) {
    MessageDialogBuilder.yesNo(
      DockerGatewayBundle.message("DockerDevcontainerHostInitializer.dialog.title.cloning.git.repository.failed"),
      dialogMessage
    )
      .icon(UIUtil.getErrorIcon())
      .yesText(DockerGatewayBundle.message("DockerDevcontainerHostInitializer.failed.dialog.button.retry"))
      .noText(DockerGatewayBundle.message("DockerDevcontainerHostInitializer.failed.dialog.button.cancel"))
      .guessWindowAndAsk()
  }
}

/**
 * The terminal cursor is shown during the clone and hidden in also, which runs only when
 * gitCloneWithAuth returns normally, not when it throws.
 */
@ApiStatus.Internal
suspend fun DockerAgentContainer.cloneSources(
  server: RemoteServer<DockerCloudConfiguration>,
  gitData: DevcontainerBuildStrategy.GitData,
  projectPath: String,
  project: Project? = null
): Boolean = coroutineScope {
  val printer = DockerMessagesPrinter.getMessagesPrinter(coroutineContext)
  printer?.printInfo(DockerGatewayBundle.message("Ijent.initializing.remote.agent"))
  printer?.let { DockerTerminalPipe.WithTty.asPipe(it) }?.showCursor = true
  val api = getEelDescriptor(server).toEelApi()

  return@coroutineScope api.gitCloneWithAuth(project, gitData, projectPath)
    .also { printer?.let { DockerTerminalPipe.WithTty.asPipe(it) }?.showCursor = false }
}

/**
 * Returns null when the line has no match, otherwise the block's result. The block receives
 * groupValues, where index 0 is the whole match and index 1 is the captured host or path.
 */
internal suspend fun matchRegex(regex: Regex, line: String, block: suspend (List<String>) -> Unit): Unit? {
  val regexMatch = regex.find(line) ?: return null
  val matchedValues = regexMatch.groupValues
  return block(matchedValues)
}

internal val askUsername = Regex("""\r?Username for 'https?://(.*)':\s?""", RegexOption.IGNORE_CASE)
internal val askPassword = Regex("""\r?Password for 'https?://(.*)':\s?""", RegexOption.IGNORE_CASE)
internal val authFailed = Regex("""\r?fatal: Authentication failed for 'https?://(.*?)/""", RegexOption.IGNORE_CASE)
internal val unableToAccess = Regex("""\r?fatal: unable to access 'https?://(.*?)/""", RegexOption.IGNORE_CASE)
