// Stand-in for the IDE host's TreeUtil: expands a tree down to the node a visitor finds; the path of a tree's row under a point, and whether the point is on the row's expand control.
package com.intellij.util.ui.tree

import com.intellij.ui.tree.TreeVisitor
import java.util.concurrent.CompletableFuture
import javax.swing.JTree
import javax.swing.SwingUtilities
import javax.swing.tree.TreePath

object TreeUtil {
  /** On the event thread, expands the nodes the visitor goes on through and shows the one it stops at; completes with its path. */
  @JvmStatic fun promiseExpand(tree: JTree, visitor: TreeVisitor): CompletableFuture<TreePath?> {
    val result = CompletableFuture<TreePath?>()
    SwingUtilities.invokeLater {
      result.complete(runCatching { find(tree, TreePath(tree.model.root), visitor) }.getOrNull()?.also {
        tree.expandPath(it)
        tree.scrollPathToVisible(it)
      })
    }
    return result
  }

  private fun find(tree: JTree, path: TreePath, visitor: TreeVisitor): TreePath? = when (visitor.visit(path)) {
    TreeVisitor.Action.INTERRUPT -> path
    TreeVisitor.Action.CONTINUE -> {
      tree.expandPath(path)
      val node = path.lastPathComponent
      (0 until tree.model.getChildCount(node)).firstNotNullOfOrNull { find(tree, path.pathByAddingChild(tree.model.getChild(node, it)), visitor) }
    }
    else -> null
  }

  @JvmStatic fun getPathForLocation(tree: JTree, x: Int, y: Int): TreePath? = tree.getPathForLocation(x, y)

  /** The expand control lies left of the row's bounds. */
  @JvmStatic fun isLocationInExpandControl(tree: JTree, path: TreePath, x: Int, y: Int): Boolean {
    val bounds = tree.getPathBounds(path) ?: return false
    return y in bounds.y until bounds.y + bounds.height && x < bounds.x
  }
}
