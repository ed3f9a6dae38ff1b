// Stand-in for the IDE host's AbstractTreeModel: a tree model that tells its listeners of changes.
package com.intellij.util.ui.tree

import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener
import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath

abstract class AbstractTreeModel : TreeModel {
  private val listeners = CopyOnWriteArrayList<TreeModelListener>()

  override fun addTreeModelListener(listener: TreeModelListener) {
    listeners += listener
  }

  override fun removeTreeModelListener(listener: TreeModelListener) {
    listeners -= listener
  }

  override fun valueForPathChanged(path: TreePath, newValue: Any?) {}

  /** What lies under [path] changed. */
  protected fun treeStructureChanged(path: TreePath?, indices: IntArray?, children: Array<Any>?) {
    val event = TreeModelEvent(this, path, indices, children)
    listeners.forEach { it.treeStructureChanged(event) }
  }
}
