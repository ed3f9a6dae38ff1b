// Stand-in for the IDE host's tree listener helpers: told once, at the next change of a tree's model.
package com.intellij.openapi.observable.util

import javax.swing.JTree
import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener

fun JTree.onceWhenTreeChanged(listener: (TreeModelEvent) -> Unit) {
  val model = model
  model.addTreeModelListener(object : TreeModelListener {
    private fun once(e: TreeModelEvent) {
      model.removeTreeModelListener(this)
      listener(e)
    }

    override fun treeNodesChanged(e: TreeModelEvent) = once(e)
    override fun treeNodesInserted(e: TreeModelEvent) = once(e)
    override fun treeNodesRemoved(e: TreeModelEvent) = once(e)
    override fun treeStructureChanged(e: TreeModelEvent) = once(e)
  })
}
