// Stand-in for the IDE host's TreePathUtil: a tree path of given components.
package com.intellij.ui.tree

import javax.swing.tree.TreePath

object TreePathUtil {
  /** Null for no components. */
  @JvmStatic fun convertArrayToTreePath(vararg components: Any): TreePath? = if (components.isEmpty()) null else TreePath(components)
}
