// Stand-in for the remote-development host's file access to a host: what the deploy reads from it.
package com.jetbrains.gateway.ssh.deploy

import java.io.OutputStream

interface HostFileAccessor {
  suspend fun downloadFileToLocalStream(remotePath: String, targetStream: OutputStream, progressCallback: TransferProgressTracker?)
}

/** Told the progress of a transfer. */
interface TransferProgressTracker
