/*
 * Maps remote browser tree nodes onto absolute SFTP paths, and creates a remote folder by
 * uploading an empty temporary local folder under the chosen name. The root node is skipped when a
 * path is joined, so its own name never shows up as a segment.
 */
package com.intellij.ssh.ui.sftpBrowser

import com.intellij.ssh.SftpChannelException
import com.intellij.ssh.channels.SftpChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.nio.file.Files

/** The remote files an SFTP channel reaches, from the root folder `/`. */
class SftpRemoteBrowserProvider(private val channel: SftpChannel) : RemoteBrowserProvider {
  override val isRootVisible: Boolean get() = true

  override fun getRootNode(foldersOnly: Boolean): RemoteBrowserNodeState = SftpRemoteBrowserNodeState(channel.file("/"), foldersOnly, "/")

  /**
   * For nodes root, home and me the result is "/home/me"; the root node alone gives "/".
   */
  override fun pathToString(nodes: List<RemoteBrowserTreeModel.Node>): String = "/" + nodes.drop(1).joinToString("/") { it.state.name }

  /**
   * Empty segments are dropped, so "/home//me/" gives [home, me] and "/" gives an empty list.
   */
  override fun pathStringToNames(path: String): List<String> = path.split('/').filter { it.isNotEmpty() }

  /** SFTP creates a folder where an empty local one is copied. */
  override suspend fun newDirectory(nodes: List<RemoteBrowserTreeModel.Node>, name: String) = withContext(Dispatchers.IO) {
    val empty = Files.createTempDirectory("sftp-new-directory")
    try {
      channel.uploadFileOrDir(empty.toFile(), pathToString(nodes).trimEnd('/'), name)
    }
    finally {
      // The temporary folder is deleted whether or not the upload throws.
      Files.delete(empty)
    }
  }

  /**
   * Only SFTP channel errors count as expected; anything else is reported as unexpected.
   */
  override fun isUnexpectedException(t: Throwable): Boolean = t !is SftpChannelException
}
