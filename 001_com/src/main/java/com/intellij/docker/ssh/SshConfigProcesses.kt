package com.intellij.docker.ssh

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.ssh.ConnectionBuilder
import com.intellij.util.PathUtil
import com.intellij.ssh.connectionBuilder
import com.intellij.ssh.processBuilder
import com.intellij.ssh.config.unified.SshConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal fun SshConfig.toConnectionBuilder(): ConnectionBuilder = copyToCredentials().connectionBuilder()

/** Runs [commandLine] on this SSH machine (no PTY, so its output passes unchanged). */
internal suspend fun SshConfig.startProcess(commandLine: GeneralCommandLine): Process = withContext(Dispatchers.IO) {
  toConnectionBuilder().processBuilder(commandLine).withAllocatePty(false).start()
}

/** Connects and authenticates to this SSH machine, failing with the reason. */
internal fun SshConfig.testConnection() {
  check(toConnectionBuilder().checkCanAuthenticate(true)) { "Cannot authenticate to $host" }
}

/** Whether this runs a Docker credential helper (`docker-credential-<store>`), which reads the credentials of the machine it runs on. */
internal fun GeneralCommandLine.isDockerAuth(): Boolean = PathUtil.getFileName(exePath).startsWith("docker-credential-")
