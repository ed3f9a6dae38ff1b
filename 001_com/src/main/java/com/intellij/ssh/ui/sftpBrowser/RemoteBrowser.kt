/*
 * Shows remote files and folders from a RemoteBrowserProvider in a single-selection Swing tree,
 * wrapping a RemoteBrowserTreeModel in an AsyncTreeModel. The provider turns a path of Node
 * objects into a string and turns a path string into node names, both for reading the selection
 * and for expanding to a starting path. Creating a directory goes through the provider, then
 * clears the parent node's cached data and reloads it in the backing model. Once the tree changes,
 * the new child is selected. A private renderer draws each node's name, any status label and an
 * icon.
 */
package com.intellij.ssh.ui.sftpBrowser

import com.intellij.icons.AllIcons
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.observable.util.onceWhenTreeChanged
import com.intellij.openapi.ui.Messages
import com.intellij.ssh.SshBundle
import com.intellij.ui.ColoredTreeCellRenderer
import com.intellij.ui.LoadingNode
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.tree.AsyncTreeModel
import com.intellij.ui.tree.TreePathUtil
import com.intellij.ui.tree.TreeVisitor
import com.intellij.util.ui.tree.TreeUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.swing.JTree
import javax.swing.border.Border
import javax.swing.tree.TreePath
import javax.swing.tree.TreeSelectionModel

/**
 * A tree browsing remote files supplied by a [RemoteBrowserProvider].
 */
class RemoteBrowser(private val connectionProvider: RemoteBrowserProvider,
                    val foldersOnly: Boolean,
                    val parentDisposable: Disposable,
                    pathToExpand: String?,
                    border: Border? = null) : JTree() {

  /**
   * Backing model that knows the remote structure; the tree itself shows the async wrapper set in
   * init, so reloads go through this field.
   */
  val myModel = RemoteBrowserTreeModel(connectionProvider, parentDisposable, foldersOnly)
  private val myCellRenderer = NodeRenderer()
  init {
    editable = false
    if (border != null)
      this.border = border
    isRootVisible = connectionProvider.isRootVisible
    showsRootHandles = false
    selectionModel.selectionMode = TreeSelectionModel.SINGLE_TREE_SELECTION
    // The model is replaced before expansion is scheduled, so the expansion visitor walks the
    // async model rather than the default JTree model.
    model = AsyncTreeModel(myModel, true, parentDisposable)

    if (pathToExpand != null) scheduleTreeExpansion(pathToExpand)
    cellRenderer = myCellRenderer
  }

  /** An actual path of the selected node */
  fun getFullPath(): String {
    // With no selection, or when the provider returns null for the path, the result is the empty
    // string.
    val path = selectionPath
    if (path != null) {
      val asNodes = asNodes(path)
      connectionProvider.pathToString(asNodes)?.let { return it }
    }
    return ""
  }

  private fun asNodes(treePath: TreePath) =
    treePath.path.map {
      // Every component, the root included, must be a Node; any other object, such as a loading
      // placeholder, throws IllegalStateException.
      checkNotNull(it as? RemoteBrowserTreeModel.Node) { "Expected RemoteBrowserTreeModel.Node but found ${it.javaClass.name}" }
    }

  /**
   * Creates a new directory with the given name within the selected node, reloads that node
   * and selects the created directory if the node is expanded. Shows a warning if creation fails.
   */
  suspend fun createDirectory(name: String) {
    // Precondition: a node must be selected; this check sits outside the try, so a missing
    // selection is not turned into a warning dialog.
    val selectionPathBeforeCreation = requireNotNull(selectionPath)
    try {
      connectionProvider.newDirectory(asNodes(selectionPathBeforeCreation), name)
      val lastPathComponent = selectionPathBeforeCreation.lastPathComponent

      val userObject = lastPathComponent as? RemoteBrowserTreeModel.Node ?: return
      // Cached children are dropped before the reload so the model fetches them again and sees the
      // new directory.
      userObject.clearCachedData()
      myModel.reload(selectionPathBeforeCreation)

      // A collapsed node shows no children, so there is nothing to select.
      if (!isExpanded(selectionPathBeforeCreation)) return

      // selects the created child once the tree has reloaded
      withContext(Dispatchers.EDT) {
        // Runs once, after the async model has delivered the reloaded children, so the new child
        // can be found among them.
        this@RemoteBrowser.onceWhenTreeChanged {
          val createdChild = (0 until model.getChildCount(userObject)).map { i ->
            model.getChild(userObject, i)
          }.firstOrNull {
            it is RemoteBrowserTreeModel.Node && it.state.name == name
          }

          // The child is selected only if the user has not moved the selection while the reload
          // was pending.
          if (createdChild != null && selectionPath == selectionPathBeforeCreation) {
            selectionPath = selectionPathBeforeCreation.pathByAddingChild(createdChild)
            scrollPathToVisible(selectionPath)
          }
        }
      }
    }
    catch (t: Throwable) {
      // unexpected
      if (connectionProvider.isUnexpectedException(t)) throw t
      // Only failures that the provider does not treat as unexpected reach this point; they are
      // logged and shown to the user instead of propagating.
      Logger.getInstance(RemoteBrowser::class.java).warn("Failed to create directory '$name' in  ${connectionProvider.pathToString(asNodes(selectionPathBeforeCreation))}", t)
      Messages.showWarningDialog(t.localizedMessage, SshBundle.message("failed.to.create.directory", name, connectionProvider.pathToString(asNodes(selectionPathBeforeCreation))))
    }
  }

  private fun scheduleTreeExpansion(pathToExpand: String) {
    // For example, a path string split into root, folder and subfolder names is expanded level by
    // level, matching each node's state name.
    val pathElemsToExpand = connectionProvider.pathStringToNames(pathToExpand)

    val treePath = TreePathUtil.convertArrayToTreePath(*pathElemsToExpand.toTypedArray())
    TreeUtil.promiseExpand(this, TreeVisitor.ByTreePath(true, treePath) { node ->
      (node as? RemoteBrowserTreeModel.Node)?.state?.name
    })
  }

  companion object {
    private class NodeRenderer : ColoredTreeCellRenderer() {
      override fun customizeCellRenderer(tree: JTree,
                                         value: Any?,
                                         selected: Boolean,
                                         expanded: Boolean,
                                         leaf: Boolean,
                                         row: Int,
                                         hasFocus: Boolean) {
        // Any value that is neither a loading placeholder nor a Node throws IllegalStateException.
        when (value) {
          is LoadingNode -> {
            icon = null
            append(LoadingNode.getText())
          }
          is RemoteBrowserTreeModel.Node -> {
            val nameOverride = value.state.nameOverride
            if (nameOverride != null) append(nameOverride)
            else append(value.state.name)

            // Order matters: a permission-denied node gets its label and the unknown icon even if
            // it is also a directory.
            when {
              value.state.permissionDenied() -> {
                append(SshBundle.message("sftpBrowser.permissionDenied"),
                       SimpleTextAttributes.GRAYED_ITALIC_ATTRIBUTES)
                icon = AllIcons.FileTypes.Unknown
              }
              value.state.failedToLoad() -> {
                append(SshBundle.message("sftpBrowser.failedToLoad"),
                       SimpleTextAttributes.GRAYED_ITALIC_ATTRIBUTES)
                icon = AllIcons.FileTypes.Unknown
              }
              value.state.isDir -> {
                icon = AllIcons.Nodes.Folder
              }
              else -> {
                icon = AllIcons.FileTypes.Any_type
              }
            }
          }
          else -> {
            error("value is not an RemoteBrowserTreeModel.Node")
          }
        }
      }
    }
  }
}
