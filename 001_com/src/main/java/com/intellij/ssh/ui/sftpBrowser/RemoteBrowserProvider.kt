package com.intellij.ssh.ui.sftpBrowser

/** The remote files a [RemoteBrowser] shows, and how their paths are written. */
interface RemoteBrowserProvider {
  val isRootVisible: Boolean

  fun getRootNode(foldersOnly: Boolean): RemoteBrowserNodeState

  /** The path of the last of [nodes], which run from the root; null where it has none. */
  fun pathToString(nodes: List<RemoteBrowserTreeModel.Node>): String?

  /** The names of the nodes under the root that lead to [path]. */
  fun pathStringToNames(path: String): List<String>

  /** Creates the folder [name] in the last of [nodes]. */
  suspend fun newDirectory(nodes: List<RemoteBrowserTreeModel.Node>, name: String)

  /** Whether [t] is a fault of the program rather than of the remote side, to be thrown on rather than shown. */
  fun isUnexpectedException(t: Throwable): Boolean
}
