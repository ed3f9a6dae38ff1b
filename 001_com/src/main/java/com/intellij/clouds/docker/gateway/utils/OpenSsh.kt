package com.intellij.clouds.docker.gateway.utils

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.util.ExecUtil
import com.intellij.openapi.util.Version
import com.intellij.util.EnvironmentUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

/** The socket of this machine's SSH agent, null when none is set. */
@get:ApiStatus.Internal
val sshAuthSocketPath: String?
  get() = EnvironmentUtil.getEnvironmentMap()["SSH_AUTH_SOCK"]?.ifEmpty { null }

/** The version of this machine's OpenSSH client: `ssh -V` prints it to stderr, e.g. `OpenSSH_9.2p1 Debian-2+deb12u3`. */
@ApiStatus.Internal
suspend fun getOpenSshVersion(): Version {
  val output = withContext(Dispatchers.IO) { ExecUtil.execAndGetOutput(GeneralCommandLine("ssh", "-V"), 5000) }
  val (major, minor, bugfix) = Regex("""OpenSSH[^ ]*_(\d+)\.(\d+)(?:\.(\d+))?""").find(output.stderr)?.destructured
                               ?: error("Cannot read the OpenSSH version from: ${output.stderr}")
  return Version(major.toInt(), minor.toInt(), bugfix.toIntOrNull() ?: 0)
}

/** Adds the user's default keys to this machine's SSH agent; fails when `ssh-add` does. */
@ApiStatus.Internal
suspend fun runSshAddCommand() {
  val output = withContext(Dispatchers.IO) { ExecUtil.execAndGetOutput(GeneralCommandLine("ssh-add"), 30_000) }
  check(output.exitCode == 0) { "ssh-add failed: ${output.stderr}" }
}
