/*
 * Asks a remote Unix-like host over SSH for its OS name and machine architecture, and turns the
 * reply into a RemoteServerInfo. Successful output is split into lowercase lines. The OS is parsed
 * first because architecture parsing needs it, and the combined Known result then passes through
 * checkKnownValues.
 */
package com.intellij.ssh.fus

import com.intellij.openapi.diagnostic.debug
import com.intellij.ssh.SshBackendLibrary
import com.intellij.ssh.fus.SshApplicationUsagesCollector.RemoteServerInfo
import com.intellij.ssh.fus.SshApplicationUsagesCollectorImpl.ExecAndGetOutputResult
import com.intellij.ssh.fus.SshApplicationUsagesCollectorImpl.ExecAndGetStdio
import com.intellij.ssh.fus.SshApplicationUsagesCollectorImpl.checkKnownValues
import com.intellij.ssh.fus.SshApplicationUsagesCollectorImpl.isForbiddenExecMessage
import com.intellij.ssh.fus.SshApplicationUsagesCollectorImpl.parseRemoteArch
import com.intellij.ssh.fus.SshApplicationUsagesCollectorImpl.parseRemoteOs

internal suspend fun linuxInfoFuture(execAndGetStdio: ExecAndGetStdio,
                                     host: String,
                                     port: Int,
                                     user: String,
                                     backend: SshBackendLibrary,
                                     parameters: Triple<String, String, Int>): RemoteServerInfo? {

  // The shell groups this as (uname -s || uname -o) && uname -m, so the OS name comes first and
  // the machine name is printed only after one OS query succeeded.
  val output = execAndGetStdio.invoke(host, port, user, backend, "/bin/sh -c 'uname -s || uname -o && uname -m'")

  LOG.debug { "Output of remote server info command executed on $user@$host:$port (unix): $output" }

  return when (output) {
    is ExecAndGetOutputResult.Success -> {
      val stdio = output.stdio

      // Empty output or a recognized refusal message counts as exec being forbidden, not as a
      // parse failure.
      if (stdio.isBlank() || isForbiddenExecMessage(stdio)) {
        return RemoteServerInfo.ForbiddenExec(parameters, stdio)
      }

      // For example "Linux\n x86_64 \n" becomes ["linux", "x86_64"].
      val lines = stdio.splitToSequence("\n")
        .map(String::trim)
        .map(String::lowercase)
        .filter(String::isNotEmpty)
        .toMutableList()

      if (lines.isEmpty()) {
        return RemoteServerInfo.ForbiddenExec(parameters, stdio)
      }

      val os = parseRemoteOs(lines)
               ?: return RemoteServerInfo.FailedToParse(parameters, stdio)

      // Architecture parsing receives the already parsed OS, so it cannot run before that step.
      val arch = parseRemoteArch(lines, os)
                 ?: return RemoteServerInfo.FailedToParse(parameters, stdio)

      checkKnownValues(RemoteServerInfo.Known(parameters, os, arch, stdio))
    }
    is ExecAndGetOutputResult.Failure -> RemoteServerInfo.ForbiddenExec(parameters, "[Exit code ${output.code}] ${output.stdio}")
    // Null means no information at all, unlike the forbidden or unparsable results.
    ExecAndGetOutputResult.ConnectionProblem -> null
  }
}
