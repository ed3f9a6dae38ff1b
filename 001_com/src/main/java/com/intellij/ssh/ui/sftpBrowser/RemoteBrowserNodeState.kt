package com.intellij.ssh.ui.sftpBrowser

import com.intellij.openapi.util.ClearableLazyValue

/** A remote file or folder as a [RemoteBrowser] node shows it. */
interface RemoteBrowserNodeState {
  val name: String

  /** The name shown instead of [name]. */
  val nameOverride: String?

  val isDir: Boolean

  val foldersOnly: Boolean

  /** What the folder holds, listed when first asked for. */
  val children: ClearableLazyValue<List<RemoteBrowserNodeState>>

  fun permissionDenied(): Boolean

  fun failedToLoad(): Boolean

  /** The children are listed again when next asked for. */
  fun clearCachedData() {
    children.drop()
  }
}
