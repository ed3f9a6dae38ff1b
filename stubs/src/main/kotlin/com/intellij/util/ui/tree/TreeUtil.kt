// Stand-in for the IDE host's TreeUtil: the path of a tree's row under a point, and whether the point is on the row's expand control.
package com.intellij.util.ui.tree

import javax.swing.JTree
import javax.swing.tree.TreePath

object TreeUtil {
  @JvmStatic fun getPathForLocation(tree: JTree, x: Int, y: Int): TreePath? = tree.getPathForLocation(x, y)

  /** The expand control lies left of the row's bounds. */
  @JvmStatic fun isLocationInExpandControl(tree: JTree, path: TreePath, x: Int, y: Int): Boolean {
    val bounds = tree.getPathBounds(path) ?: return false
    return y in bounds.y until bounds.y + bounds.height && x < bounds.x
  }
}
