/*
 * Runs each SFTP operation on a channel from the factory and, when an I/O error occurs, repeats
 * the operation once on a fresh channel. The current channel is shared state that is replaced only
 * under the object's lock. close drops the channel, so the next operation opens a new one.
 */
package com.intellij.ssh.impl.channels

import com.intellij.ssh.RemoteFileObject
import com.intellij.ssh.SftpChannelException
import com.intellij.ssh.channels.SftpChannel
import java.io.File
import java.io.IOException

/** An SFTP channel that opens a new one from [factory] and retries once when the current one fails or is closed. */
class FailSafeSftpChannel(private val factory: () -> SftpChannel) : SftpChannel {
  @Volatile private var channel: SftpChannel? = null

  override val isConnected: Boolean get() = channel?.isConnected ?: false

  private fun <T> retrying(action: (SftpChannel) -> T): T {
    val current = synchronized(this) { channel?.takeIf { it.isConnected } ?: factory().also { channel = it } }
    return try {
      action(current)
    }
    catch (e: SftpChannelException) {
      // Errors reported as SftpChannelException are passed on without a retry; only other
      // IOExceptions replace the channel.
      throw e
    }
    catch (e: IOException) {
      // If the fresh channel fails as well, that error reaches the caller; there is no second
      // retry.
      val fresh = synchronized(this) { current.close(); factory().also { channel = it } }
      action(fresh)
    }
  }

  override fun file(path: String): RemoteFileObject = retrying { it.file(path) }

  override fun uploadFileOrDir(file: File, remoteDir: String, remoteName: String) = retrying { it.uploadFileOrDir(file, remoteDir, remoteName) }

  override fun downloadFileOrDir(remotePath: String, localFile: File) = retrying { it.downloadFileOrDir(remotePath, localFile) }

  override fun close() {
    synchronized(this) { channel?.close(); channel = null }
  }
}
