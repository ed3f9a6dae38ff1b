/*
 * Exposes an sshj `SFTPClient` as `SftpChannel`. Every remote call goes through `sftp`, which
 * turns an `SFTPException` into an `SftpChannelException` carrying the server's status code and
 * the path involved. Remote files become `Entry` objects, and listing one calls back into the same
 * client.
 */
package com.intellij.ssh.impl.sshj.channels

import com.intellij.ssh.RemoteFileObject
import com.intellij.ssh.SftpChannelException
import com.intellij.ssh.channels.SftpChannel
import com.intellij.ssh.impl.sshj.SshjSshConnection
import net.schmizz.sshj.sftp.FileMode
import net.schmizz.sshj.sftp.SFTPClient
import net.schmizz.sshj.sftp.SFTPException
import net.schmizz.sshj.xfer.FileSystemFile
import java.io.File

/** SFTP over sshj; status codes of the server become [SftpChannelException]s. */
internal class SshjSftpChannel(private val connection: SshjSshConnection, private val client: SFTPClient) : SftpChannel {
  override val isConnected: Boolean get() = client.sftpEngine.subsystem.isOpen && connection.isConnected

  /**
   * Only `SFTPException` is translated; other exceptions pass through unchanged. The message is
   * prefixed with `what`, for example "/tmp/x: " followed by sshj's message.
   */
  private inline fun <T> sftp(what: String, action: () -> T): T = try {
    action()
  }
  catch (e: SFTPException) {
    throw SftpChannelException.create(e.statusCode.code, "$what: ${e.message}", e)
  }

  /**
   * A single `stat` decides `isDir`. A path that does not exist fails here, so no `Entry` is
   * created for it.
   */
  override fun file(path: String): RemoteFileObject = sftp(path) { Entry(path, client.stat(path).type == FileMode.Type.DIRECTORY) }

  /**
   * The target is `remoteDir` and `remoteName` joined by "/", so "/tmp" and "a.txt" give
   * "/tmp/a.txt".
   */
  override fun uploadFileOrDir(file: File, remoteDir: String, remoteName: String) = sftp("$remoteDir/$remoteName") {
    client.put(FileSystemFile(file), "$remoteDir/$remoteName")
  }

  override fun downloadFileOrDir(remotePath: String, localFile: File) = sftp(remotePath) {
    client.get(remotePath, FileSystemFile(localFile))
  }

  override fun close() = client.close()

  private inner class Entry(private val path: String, override val isDir: Boolean) : RemoteFileObject {
    // Trailing slashes are dropped first. "/home/u/dir/" gives "dir", and "/" gives an empty name.
    override fun name(): String = path.trimEnd('/').substringAfterLast('/')

    override fun path(): String = path

    override fun list(): List<RemoteFileObject> = sftp(path) {
      // Each child's kind comes from the listing itself, with no extra `stat` per child.
      client.ls(path).map { Entry(it.path, it.isDirectory) }
    }
  }
}
