// Stand-in for the IDE host's TreeVisitor: tells a walk through a tree where to go on.
package com.intellij.ui.tree

import javax.swing.tree.TreePath

interface TreeVisitor {
  enum class Action { INTERRUPT, CONTINUE, SKIP_CHILDREN, SKIP_SIBLINGS }

  fun visit(path: TreePath): Action

  /** Finds the path whose nodes, converted, are those of [path]; the root is left out of both where [ignoreRoot]. */
  class ByTreePath<T>(private val ignoreRoot: Boolean, private val path: TreePath?, private val converter: (Any) -> T) : TreeVisitor {
    override fun visit(path: TreePath): Action {
      val target = this.path?.path ?: return Action.INTERRUPT
      val nodes = path.path.drop(if (ignoreRoot) 1 else 0)
      if (nodes.isEmpty()) return Action.CONTINUE
      if (nodes.size > target.size || converter(nodes.last()) != target[nodes.size - 1]) return Action.SKIP_CHILDREN
      return if (nodes.size == target.size) Action.INTERRUPT else Action.CONTINUE
    }
  }
}
