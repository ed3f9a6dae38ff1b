/*
 * Extension functions that turn RemoteCredentials into configured SSH connection builders, rewrite
 * a local GeneralCommandLine as one remote shell command string, and test whether credentials can
 * connect. connectionBuilder is the shared starting point: checkConnection and checkEelConnection
 * both begin there and then override the backend, timeout or password provider. execBuilder builds
 * the command in a fixed order: quoted arguments, env prefix, input redirection, sudo patch, then
 * a cd prefix. checkConnection runs a fast validation first, then spends what is left of the time
 * budget on an authentication attempt that can be cancelled.
 */
@file:JvmName("RemoteCredentialsUtil")
package com.intellij.ssh

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.ide.IdeCoreBundle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.fileLogger
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.util.ProgressIndicatorUtilsCore
import com.intellij.openapi.project.Project
import com.intellij.platform.eel.EelUnavailableException
import com.intellij.remote.RemoteCredentials
import com.intellij.remote.RemoteFile
import com.intellij.ssh.config.RemoteCredentialsSshConnectionConfig
import com.intellij.ssh.config.SshConfigParseException
import com.intellij.ssh.config.SshConnectionConfig
import com.intellij.ssh.config.unified.SshCredentialsVerifier
import com.intellij.ssh.impl.eel.SshEelApiFactory
import com.intellij.ssh.interaction.PlatformSshPasswordProvider
import com.intellij.ssh.interaction.SshPasswordProvider
import com.intellij.ssh.interaction.UpdateCapableSshPasswordProvider
import com.intellij.ssh.process.CommandLineUtil
import com.intellij.ssh.ui.SshPasswordPrompt
import com.intellij.util.EventDispatcher
import org.jetbrains.annotations.ApiStatus
import java.io.File
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

private val LOG = fileLogger()

private const val JETBRAINS_REMOTE_RUN = "JETBRAINS_REMOTE_RUN"

@ApiStatus.Internal
@JvmOverloads
fun RemoteCredentials.connectionBuilder(
  project: Project? = null,
  progressIndicator: ProgressIndicator? = null,
  allowDialogs: Boolean = true,
  passwordPrompt: SshPasswordPrompt? = null,
  sshBackendLibrary: SshBackendLibrary? = null,
): ConnectionBuilder {
  // An explicit sshBackendLibrary argument wins; a null one falls back to the library detected
  // from the credentials.
  return ConnectionBuilder(host)
    .withSshPasswordProvider(PlatformSshPasswordProvider(this, allowDialogs, passwordPrompt))
    .withProgressIndicator(progressIndicator)
    .withSshConnectionConfig { RemoteCredentialsSshConnectionConfig.changeSshConnectionConfig(this, it) }
    .withParsingOpenSSHConfig(shouldUseOpenSshConfig())
    .withSshBackendLibrary(sshBackendLibrary ?: detectPreferredSshBackendLibrary())
}

fun RemoteCredentials.detectPreferredSshBackendLibrary(): SshBackendLibrary {
  // If there is no connection patch, or its library name is not recognized by getByName, the
  // default from SshBackendLibrary.get() is used.
  return connectionConfigPatch?.let { SshBackendLibrary.getByName(it.sshBackendLibrary) ?: SshBackendLibrary.get() }
         ?: SshBackendLibrary.get()
}

fun ConnectionBuilder.processBuilder(commandLine: GeneralCommandLine): ProcessBuilder {
  return ProcessBuilder(this, commandLine)
}

internal fun ConnectionBuilder.execBuilder(commandLine: GeneralCommandLine, changeDir: Boolean, runViaSudoInfo: RunViaSudoInfo?, allocatePty: Boolean): ExecBuilder {
  val environment = commandLine.environment
  // This writes into the caller's command line environment, so the marker stays on the passed
  // GeneralCommandLine after the call.
  environment[JETBRAINS_REMOTE_RUN] = "1"

  // Whether the command is posix is judged only from the executable path; a Windows-style path
  // skips both the env prefix and the sudo patch below.
  val posix: Boolean = !RemoteFile.isWindowsPath(commandLine.exePath)
  var cmdString = getCommandLineString(commandLine)
  if (posix) {
    cmdString = CommandLineUtil.addEnvCommand(commandLine, cmdString)
  }

  val inputIsFileForPtyWorkaround: String? = commandLine.inputFile?.getSystemDependentPath(posix)
  if (inputIsFileForPtyWorkaround != null) {
    // The input file is fed to the remote command through shell redirection.
    cmdString += " < " + com.intellij.execution.CommandLineUtil.posixQuote(inputIsFileForPtyWorkaround)
  }

  if (posix) {
    // The sudo patch receives the string with any input redirection already appended.
    if (runViaSudoInfo != null) cmdString = runViaSudoInfo.patchCommand(cmdString)
  }

  if (changeDir && commandLine.workDirectory != null) {
    val workingDir = commandLine.workDirectory.getSystemDependentPath(posix)
    // The cd prefix is added last, so it wraps the env, redirection and sudo parts. The shell
    // changes directory and then exec replaces itself with the command. The path is posix-quoted
    // even when the target is not posix.
    cmdString = "cd " + com.intellij.execution.CommandLineUtil.posixQuote(workingDir) + "; exec " + cmdString
  }

  return execBuilder(cmdString).withAllocatePty(allocatePty).also {
    // A structured command line is attached only when there is no sudo, no input file, the parent
    // environment is passed and escaping is not disabled. In every other case the builder carries
    // only cmdString.
    if (runViaSudoInfo == null && commandLine.inputFile == null && commandLine.isPassParentEnvironment && commandLine.getUserData(Ssh.DO_NOT_ESCAPE_CMD_ARGS) != true) {
      it.commandLine = GeneralCommandLine(commandLine.getCommandLineList(null))
        .withEnvironment(commandLine.environment)
        .withWorkingDirectory(if (changeDir) commandLine.workingDirectory else null)
    }
  }
}

private fun File.getSystemDependentPath(posix: Boolean): String {
  // The second argument is true for Windows, so posix paths are kept in their posix form.
  return RemoteFile.createRemoteFile(path, !posix).getPath()
}

private fun getCommandLineString(commandLine: GeneralCommandLine): String {
  // With DO_NOT_ESCAPE_CMD_ARGS set, the command line's own string is used as is. Otherwise each
  // argument is posix-quoted separately and the results are joined with spaces.
  return if (commandLine.getUserData(Ssh.DO_NOT_ESCAPE_CMD_ARGS) == true) {
    commandLine.commandLineString
  }
  else {
    commandLine.getCommandLineList(null).joinToString(" ") { com.intellij.execution.CommandLineUtil.posixQuote(it) }
  }
}

@ApiStatus.Experimental
@Throws(TimeoutException::class, ProcessCanceledException::class, RuntimeException::class)
fun RemoteCredentials.checkConnection(
  timeout: Duration,
  progressIndicator: ProgressIndicator?,
  sshPasswordPrompt: SshPasswordPrompt? = null,
  allowDialogs: Boolean = true,
  sshBackendLibrary: SshBackendLibrary? = null,
): Boolean {
  ApplicationManager.getApplication().assertIsNonDispatchThread()

  // The deadline is fixed before validation, so validation time counts against the timeout. For
  // example, a 10 s timeout with a 3 s validation leaves 7000 ms for the connection.
  val finishBefore = System.currentTimeMillis() + timeout.toMillis()

  SshCredentialsVerifier.validate(
    SshCredentialsVerifier.ValidationMode.WITHOUT_SLOW_KEY_CHECKS,
    this,
    timeout.toMillis(),
    sshBackendLibrary ?: detectPreferredSshBackendLibrary()
  )?.let { throw RuntimeException(it.errorMessage()) }

  val timeoutMsLeft = finishBefore - System.currentTimeMillis()
  if (timeoutMsLeft <= 0) {
    throw TimeoutException("Timeout occurred during credentials check")
  }

  // The dispatcher is passed to the builder as its disconnect trigger, so cancellation below can
  // break off an attempt that is still running.
  val forceDisconnectDispatcher = EventDispatcher.create(ForceDisconnectListener::class.java)
  val builder = connectionBuilder(progressIndicator = progressIndicator,
                                  allowDialogs = allowDialogs,
                                  passwordPrompt = sshPasswordPrompt,
                                  sshBackendLibrary = sshBackendLibrary)
    .withDisconnectTrigger(forceDisconnectDispatcher)
    .withConnectionTimeout(timeoutMsLeft, TimeUnit.MILLISECONDS)
    .let {
      // When dialogs are not allowed, the host key verifier is replaced through
      // declineHostKeyVerifierDialogs.
      if (!allowDialogs) it.withSshConnectionConfig(::declineHostKeyVerifierDialogs) else it
    }

  progressIndicator?.text = IdeCoreBundle.message("progress.message.connecting.to", builder.getUserHostPort())

  // The check runs on the common pool, while the calling thread waits on it and watches the
  // progress indicator for cancellation.
  val checkResult = CompletableFuture.supplyAsync {
    builder.checkCanAuthenticate(true)
  }
  try {
    return ProgressIndicatorUtilsCore.awaitWithCheckCanceled(checkResult, progressIndicator)
  }
  catch (e: ProcessCanceledException) {
    // On cancellation the background attempt is told to disconnect before the exception is
    // rethrown.
    forceDisconnectDispatcher.multicaster.forceDisconnect()
    throw e
  }
}

@ApiStatus.Internal
@Throws(EelUnavailableException::class, SshConfigParseException::class)
suspend fun RemoteCredentials.checkEelConnection(
  timeout: Duration,
  passwordUpdater: (Boolean, String) -> Unit,
  passphraseUpdater: (Boolean, String) -> Unit,
): Boolean {
  // The session config uses the SSH_OVER_EEL backend with a provider that delegates to the
  // platform provider, except that password and passphrase updates go to the given callbacks. The
  // connection error dialog is turned off on the built config.
  val sessionConfig = connectionBuilder()
    .withSshBackendLibrary(SshBackendLibrary.SSH_OVER_EEL)
    .withConnectionTimeout(timeout.toMillis(), TimeUnit.MILLISECONDS)
    .withSshPasswordProvider(
      object : UpdateCapableSshPasswordProvider, SshPasswordProvider by PlatformSshPasswordProvider(this@checkEelConnection) {
        override fun updatePassword(savePermanently: Boolean, password: String) {
          passwordUpdater(savePermanently, password)
        }

        override fun updatePassphrase(savePermanently: Boolean, passphrase: String) {
          passphraseUpdater(savePermanently, passphrase)
        }
      }
    )
    .buildSessionConfig()
    .also { config ->
      config.showConnectionErrorDialog = false
    }

  val eelApi = try {
    SshEelApiFactory.create(sessionConfig, false, true)
  }
  catch (err: EelUnavailableException.IntendedExit) {
    // Only an intended exit yields false. Any other EelUnavailableException escapes to the caller,
    // as declared.
    LOG.info("The SSH connection check of $host stopped on purpose: ${err.message}")
    return false
  }
  // Success means the API could be created; it is closed right away when it is AutoCloseable.
  if (eelApi is AutoCloseable) {
    eelApi.close()
  }
  return true
}

/**
 * An OpenSshLikeHostKeyVerifier is rebuilt with the same known-hosts files, strict checking and
 * hashing settings, but with false as its last argument; any other verifier is kept unchanged.
 */
private fun declineHostKeyVerifierDialogs(source: SshConnectionConfig): SshConnectionConfig = source.copy(
  hostKeyVerifier = when (val verifier = source.hostKeyVerifier) {
    is OpenSshLikeHostKeyVerifier -> OpenSshLikeHostKeyVerifier(verifier.knownHostsFiles, verifier.strictHostKeyChecking,
                                                                verifier.hashKnownHosts, false)
    else -> verifier
  },
)
