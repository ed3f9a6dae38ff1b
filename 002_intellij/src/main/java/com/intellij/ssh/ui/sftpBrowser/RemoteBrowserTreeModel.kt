/*
 * Turns the provider's RemoteBrowserNodeState hierarchy into a Swing tree model. The root Node is
 * built once from the provider's root state. Each Node wraps a state and builds its child Nodes
 * from state.children the first time they are accessed, then keeps them until clearCachedData
 * drops both caches. The model's query methods pass each call to the Node after a type check and
 * throw on any other object. A later reload fires a structure-change event, so the tree queries
 * the path again and rebuilds the dropped children.
 */
package com.intellij.ssh.ui.sftpBrowser

import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.ClearableLazyValue
import com.intellij.ui.tree.LeafState
import com.intellij.util.concurrency.Invoker
import com.intellij.util.concurrency.InvokerSupplier
import com.intellij.util.ui.tree.AbstractTreeModel

import java.util.Enumeration

import javax.swing.tree.TreeNode
import javax.swing.tree.TreePath

class RemoteBrowserTreeModel(
  connectionProvider: RemoteBrowserProvider,
  val parentDisposable: Disposable,
  val foldersOnly: Boolean
): AbstractTreeModel(), InvokerSupplier {
  val root: Node = Node(null, connectionProvider.getRootNode(foldersOnly), foldersOnly)

  override fun getRoot(): Any = root

  /**
   * Returns Nothing, so it can be used as a branch of the expression-bodied methods below.
   */
  private fun typeError(node: Any?): Nothing {
    error("Node doesn't have compatible type. Expected: RemoteBrowserTreeModel.Node Found: ${node?.javaClass?.name}")
  }

  override fun getChild(parent: Any?, index: Int): Any = if (parent !is Node) typeError(parent) else parent.getChildAt(index)
  override fun getChildCount(parent: Any?): Int = if (parent !is Node) typeError(parent) else parent.getChildCount()
  override fun isLeaf(node: Any?): Boolean = if (node !is Node) typeError(node) else node.isLeaf()
  /**
   * Both arguments must be Nodes; the index comes from Node.getIndex.
   */
  override fun getIndexOfChild(parent: Any?, child: Any?): Int =
    if (parent !is Node) typeError(parent) else if (child !is Node) typeError(child) else parent.getIndex(child)

  /**
   * The invoker is tied to parentDisposable, and the tree calls the model through it on a
   * background thread without a read action.
   */
  private val myInvoker = Invoker.forBackgroundThreadWithoutReadAction(parentDisposable)

  override fun getInvoker(): Invoker = myInvoker

    class Node(
      val parent: Node?,
      val state: RemoteBrowserNodeState,
      val foldersOnly: Boolean,
    ) : TreeNode, LeafState.Supplier {
      companion object {
        val logger = Logger.getInstance(RemoteBrowser::class.java)
      }

      /**
       * Built on first access with this Node as parent, and cached until drop() is called.
       */
      val children = ClearableLazyValue.create {
        state.children.value.map { nodeModel ->
          Node(this, nodeModel, foldersOnly)
        }
      }

      override fun getChildAt(childIndex: Int): TreeNode = children.value[childIndex]
      override fun getChildCount(): Int = children.value.size

      override fun getParent(): TreeNode? = parent

      /**
       * Node does not override equals, so nodes are compared by identity; a node that is not a
       * child gives -1.
       */
      override fun getIndex(node: TreeNode?): Int = children.value.indexOfFirst { it == node }

      override fun getAllowsChildren(): Boolean = state.isDir

      override fun isLeaf(): Boolean = !state.isDir

      /**
       * Both the list and the iterator are lazy, so children are only built when the enumeration
       * is first read.
       */
      override fun children(): Enumeration<out TreeNode> = Enumerator(lazy { children.value })

      private class Enumerator(val list: Lazy<List<Node>>) : Enumeration<TreeNode> {
        val listIterator by lazy {
          list.value.listIterator()
        }

        override fun hasMoreElements(): Boolean = listIterator.hasNext()
        override fun nextElement(): TreeNode = listIterator.next()
      }

      /**
       * A directory whose children are not loaded yet reports NEVER, so it can still be expanded.
       * It reports ALWAYS only after loading has shown it to be empty.
       */
      override fun getLeafState(): LeafState {
        return if (state.isDir) {
          if (children.isCached() && children.value.isEmpty()) LeafState.ALWAYS
          else LeafState.NEVER
        }
        else {
          LeafState.ALWAYS
        }
      }

      override fun toString(): String = "RemoteTreeModel.Node: ${state.name} ${state.nameOverride?.let { "(overriden to: $it" } ?: ""}"

      /**
       * The state's cache is cleared before the children are dropped, so the next access rebuilds
       * the Nodes from fresh state children.
       */
      fun clearCachedData() {
        state.clearCachedData()
        children.drop()
      }
    }

  /**
   * The null child indices and children mark the whole subtree under treePath as changed.
   */
  fun reload(treePath: TreePath) {
    treeStructureChanged(treePath, null, null)
  }
}
