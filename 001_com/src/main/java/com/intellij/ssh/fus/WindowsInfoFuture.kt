/*
 * Asks a remote Windows host over SSH for its OS and processor architecture, and maps the reply to
 * a RemoteServerInfo. Successful output is handed to parseWindowsStdio. Failures and connection
 * problems are mapped the same way as in the Unix query.
 */
package com.intellij.ssh.fus

import com.intellij.openapi.diagnostic.debug
import com.intellij.ssh.SshBackendLibrary
import com.intellij.ssh.fus.SshApplicationUsagesCollector.RemoteServerInfo
import com.intellij.ssh.fus.SshApplicationUsagesCollectorImpl.ExecAndGetOutputResult
import com.intellij.ssh.fus.SshApplicationUsagesCollectorImpl.ExecAndGetStdio
import com.intellij.ssh.fus.SshApplicationUsagesCollectorImpl.parseWindowsStdio

internal suspend fun windowsInfoFuture(execAndGetStdio: ExecAndGetStdio,
                                       host: String,
                                       port: Int,
                                       user: String,
                                       backend: SshBackendLibrary,
                                       parameters: Triple<String, String, Int>): RemoteServerInfo? {

  // cmd runs both set commands one after the other, and each prints the environment variables
  // whose names begin with the given text as NAME=value lines.
  val output = execAndGetStdio.invoke(host, port, user, backend, "cmd /c \"set OS & set PROCESSOR_ARCHITECTURE\"")

  LOG.debug { "Output of remote server info command executed on $user@$host:$port (win): $output" }

  return when (output) {
    is ExecAndGetOutputResult.Success -> parseWindowsStdio(parameters, output.stdio)
    is ExecAndGetOutputResult.Failure -> RemoteServerInfo.ForbiddenExec(parameters, "[Exit code ${output.code}] ${output.stdio}")
    // A connection problem yields null instead of a forbidden or unparsed result.
    ExecAndGetOutputResult.ConnectionProblem -> null
  }
}
