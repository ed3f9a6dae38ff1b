/*
 * Probes a remote SSH server two ways at once, with a Linux-style probe and a Windows-style probe,
 * and merges the two outcomes into one RemoteServerInfo. Both probes get the same exec function,
 * backend and user/host/port triple. The Windows result picks the branch, and the Linux result is
 * then weighed against it.
 */
package com.intellij.ssh.fus

import com.intellij.ssh.SshBackendLibrary
import com.intellij.ssh.fus.SshApplicationUsagesCollector.RemoteServerInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * The triple is read in the order user, host, port.
 */
private suspend fun fetchRemoteServerInfo(uhpTriple: Triple<String, String, Int>, execAndGetStdio: SshApplicationUsagesCollectorImpl.ExecAndGetStdio, backend: SshBackendLibrary): RemoteServerInfo? = coroutineScope {
  val (user, host, port) = uhpTriple
  // Both probes start before either is awaited, so they run in parallel. coroutineScope waits for
  // both and cancels the other if one throws.
  val linuxInfoFuture = async(Dispatchers.IO) {
    linuxInfoFuture(execAndGetStdio, host, port, user, backend, uhpTriple)
  }

  val windowsInfoFuture = async(Dispatchers.IO) {
    windowsInfoFuture(execAndGetStdio, host, port, user, backend, uhpTriple)
  }

  // A null (or a connection problem) from either probe defers to the other result, so null comes back only when
  // both are null.
  return@coroutineScope when (val windowsInfo = windowsInfoFuture.await()) {
    null, is RemoteServerInfo.ConnectionProblem -> linuxInfoFuture.await()
    is RemoteServerInfo.Known -> {
      // When both sides are Known, the Linux answer wins only if its os is "cygwin" or "msys".
      when (val linuxInfo = linuxInfoFuture.await()) {
        null, is RemoteServerInfo.ConnectionProblem -> windowsInfo
        is RemoteServerInfo.Known -> if (listOf("cygwin", "msys").contains(linuxInfo.os)) linuxInfo else windowsInfo
        is RemoteServerInfo.FailedToParse -> windowsInfo
        is RemoteServerInfo.ForbiddenExec -> windowsInfo
      }
    }
    is RemoteServerInfo.FailedToParse -> {
      // A Known Linux result beats a Windows parse failure. Two parse failures merge into one,
      // with labeled outputs under the Windows userHostPort.
      when (val linuxInfo = linuxInfoFuture.await()) {
        null, is RemoteServerInfo.ConnectionProblem -> windowsInfo
        is RemoteServerInfo.Known -> linuxInfo
        is RemoteServerInfo.FailedToParse -> RemoteServerInfo.FailedToParse(windowsInfo.userHostPort, "Windows: ${windowsInfo.combinedOutput}\nLinux: ${linuxInfo.combinedOutput}")
        is RemoteServerInfo.ForbiddenExec -> if (SshApplicationUsagesCollectorImpl.isForbiddenExecMessage(linuxInfo.combinedOutput)) linuxInfo else windowsInfo
      }
    }
    is RemoteServerInfo.ForbiddenExec -> {
      // Windows is kept unless the Linux output alone matches the forbidden-exec message. Against
      // a Linux parse failure, Windows is kept only if its own output matches that message.
      when (val linuxInfo = linuxInfoFuture.await()) {
        null, is RemoteServerInfo.ConnectionProblem -> windowsInfo
        is RemoteServerInfo.Known -> linuxInfo
        is RemoteServerInfo.FailedToParse -> if (SshApplicationUsagesCollectorImpl.isForbiddenExecMessage(windowsInfo.combinedOutput)) windowsInfo else RemoteServerInfo.FailedToParse(windowsInfo.userHostPort, "Windows: ${windowsInfo.combinedOutput}\nLinux: ${linuxInfo.combinedOutput}")
        is RemoteServerInfo.ForbiddenExec -> if (SshApplicationUsagesCollectorImpl.isForbiddenExecMessage(linuxInfo.combinedOutput) && !SshApplicationUsagesCollectorImpl.isForbiddenExecMessage(windowsInfo.combinedOutput)) linuxInfo else windowsInfo
      }
    }
  }
}
