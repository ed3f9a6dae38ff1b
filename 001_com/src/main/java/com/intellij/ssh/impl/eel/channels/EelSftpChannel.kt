/*
 * Serves SFTP operations through the remote environment's file system. String paths are parsed
 * into that environment's paths and handled with java.nio Files calls. Every operation runs inside
 * sftp, which turns IOExceptions into SFTP-style errors. Transfers copy whole trees with copyTree,
 * and Entry objects list directories in the same way.
 */
package com.intellij.ssh.impl.eel.channels

import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.eel.provider.asNioPath
import com.intellij.ssh.RemoteFileObject
import com.intellij.ssh.SftpChannelException
import com.intellij.ssh.channels.SftpChannel
import com.intellij.ssh.impl.eel.EelSshConnection
import net.schmizz.sshj.sftp.Response
import java.io.File
import java.io.IOException
import java.nio.file.AccessDeniedException
import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import kotlin.io.path.isDirectory
import kotlin.io.path.name

/**
 * Remote files through the remote environment's file system, reached as `java.nio` paths; failures come out as
 * [SftpChannelException]s with the SFTP status codes they stand for.
 */
internal class EelSftpChannel(private val connection: EelSshConnection, private val eel: EelApi) : SftpChannel {
  @Volatile
  private var closed = false

  /**
   * closed is set only by close and read only here.
   */
  override val isConnected: Boolean get() = !closed && connection.isConnected

  private fun nioPath(path: String): Path = EelPath.parse(path, eel.descriptor).asNioPath()

  private inline fun <T> sftp(what: String, action: () -> T): T = try {
    action()
  }
  catch (e: IOException) {
    // Example: a missing path gives NO_SUCH_FILE with the message "<what>: <exception message>",
    // where what is the path the caller named.
    val status = when (e) {
      is NoSuchFileException -> Response.StatusCode.NO_SUCH_FILE
      is AccessDeniedException -> Response.StatusCode.PERMISSION_DENIED
      else -> Response.StatusCode.FAILURE
    }
    throw SftpChannelException.create(status.code, "$what: ${e.message}", e)
  }

  override fun file(path: String): RemoteFileObject = sftp(path) {
    val nioPath = nioPath(path)
    // Thrown inside sftp, so a missing path reaches the caller as an SftpChannelException with
    // NO_SUCH_FILE.
    if (!Files.exists(nioPath)) throw NoSuchFileException(path)
    Entry(path, nioPath.isDirectory())
  }

  override fun uploadFileOrDir(file: File, remoteDir: String, remoteName: String) = sftp("$remoteDir/$remoteName") {
    copyTree(file.toPath(), nioPath("$remoteDir/$remoteName"))
  }

  override fun downloadFileOrDir(remotePath: String, localFile: File) = sftp(remotePath) {
    copyTree(nioPath(remotePath), localFile.toPath())
  }

  private fun copyTree(from: Path, to: Path) {
    // Files.walk visits a directory before its contents, so each target directory exists before
    // files are copied into it. When from is a single file, the walk yields only that file, and it
    // is copied to to.
    Files.walk(from).use { paths ->
      for (source in paths) {
        // Names are resolved one at a time as strings because from and to may belong to different
        // file system providers. Example: from /d, source /d/a/b.txt and to /tmp/x give
        // /tmp/x/a/b.txt. The root itself relativizes to an empty path and maps to to.
        val target = from.relativize(source).fold(to) { path, name -> path.resolve(name.toString()) }
        if (source.isDirectory()) Files.createDirectories(target) else Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING)
      }
    }
  }

  override fun close() {
    closed = true
  }

  private inner class Entry(private val path: String, override val isDir: Boolean) : RemoteFileObject {
    /**
     * Example: "/a/b/" and "/a/b" both give "b".
     */
    override fun name(): String = path.trimEnd('/').substringAfterLast('/')

    override fun path(): String = path

    override fun list(): List<RemoteFileObject> = sftp(path) {
      // Child paths are built as strings from this entry's path, so "/a/" with child c gives
      // "/a/c".
      Files.list(nioPath(path)).use { children -> children.map { Entry("${path.trimEnd('/')}/${it.name}", it.isDirectory()) }.toList() }
    }
  }
}
