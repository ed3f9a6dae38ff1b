// Stand-in for the IDE host's AsyncTreeModel: asks the model on its invoker's thread (the event thread waits for it)
// and tells its listeners of the model's changes on the event thread.
package com.intellij.ui.tree

import com.intellij.openapi.Disposable
import com.intellij.util.concurrency.InvokerSupplier
import com.intellij.util.ui.tree.AbstractTreeModel
import javax.swing.SwingUtilities
import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener
import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath

/**
 * showLoadingNode and parent are ignored here; the host model shows a loading node while children
 * load and stops when parent is disposed.
 */
class AsyncTreeModel(private val model: TreeModel, showLoadingNode: Boolean, parent: Disposable) : AbstractTreeModel() {
  init {
    model.addTreeModelListener(object : TreeModelListener {
      override fun treeNodesChanged(e: TreeModelEvent) = changed(e)
      override fun treeNodesInserted(e: TreeModelEvent) = changed(e)
      override fun treeNodesRemoved(e: TreeModelEvent) = changed(e)
      override fun treeStructureChanged(e: TreeModelEvent) = changed(e)
    })
  }

  private fun changed(e: TreeModelEvent) = SwingUtilities.invokeLater { treeStructureChanged(e.treePath, null, null) }

  private fun <T> ask(task: () -> T): T = (model as? InvokerSupplier)?.getInvoker()?.compute(task) ?: task()

  override fun getRoot(): Any? = ask { model.root }

  override fun getChild(parent: Any?, index: Int): Any? = ask { model.getChild(parent, index) }

  override fun getChildCount(parent: Any?): Int = ask { model.getChildCount(parent) }

  override fun isLeaf(node: Any?): Boolean = ask { model.isLeaf(node) }

  override fun getIndexOfChild(parent: Any?, child: Any?): Int = ask { model.getIndexOfChild(parent, child) }

  override fun valueForPathChanged(path: TreePath, newValue: Any?) = model.valueForPathChanged(path, newValue)
}
