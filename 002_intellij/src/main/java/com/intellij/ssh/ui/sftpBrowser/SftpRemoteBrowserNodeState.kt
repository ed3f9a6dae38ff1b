/*
 * Wraps a remote SFTP file object as a browser tree node that exposes its name, its directory flag
 * and its lazily listed children. A failed listing is not thrown to the caller. It yields an empty
 * child list and sets one of two flags the tree can query afterwards.
 */
package com.intellij.ssh.ui.sftpBrowser

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.ClearableLazyValue
import com.intellij.ssh.RemoteFileObject
import com.intellij.ssh.SftpChannelException
import com.intellij.ssh.SftpChannelPermissionDeniedException

class SftpRemoteBrowserNodeState(
  private val internalState: RemoteFileObject,
  override val foldersOnly: Boolean,
  override val nameOverride: String? = null
) : RemoteBrowserNodeState {

  companion object {
    private val logger = Logger.getInstance(SftpRemoteBrowserNodeState::class.java)
  }

  override val isDir: Boolean
    get() = internalState.isDir

  private var permissionDenied = false
  override fun permissionDenied(): Boolean = permissionDenied

  private var failedToLoad = false
  override fun failedToLoad(): Boolean = failedToLoad

  /**
   * Each read of this property builds a new lazy value, so the remote listing runs only when that
   * value is first requested. Children are created without a name override, so they sort by their
   * plain names.
   */
  override val children: ClearableLazyValue<List<RemoteBrowserNodeState>>
    get() = ClearableLazyValue.create {
      try {
        internalState.list().mapNotNull { childFolder ->
          if (foldersOnly && !childFolder.isDir) {
            null
          }
          else {
            SftpRemoteBrowserNodeState(childFolder, foldersOnly)
          }
        }.sortedBy { it.nameOverride ?: it.name }
      }
      catch (e: SftpChannelPermissionDeniedException) {
        permissionDenied = true
        emptyList()
      }
      catch (e: SftpChannelException) {
        logger.info(e)
        failedToLoad = true
        emptyList()
      }
    }

  override val name: String
    get() = internalState.name()
}
