// Stand-in for the IDE host's ColoredTreeCellRenderer and LoadingNode: a tree node drawn as a label of the runs of text appended.
package com.intellij.ui

import java.awt.Component
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeCellRenderer

abstract class ColoredTreeCellRenderer : DefaultTreeCellRenderer() {
  private val fragments = StringBuilder()

  abstract fun customizeCellRenderer(tree: JTree, value: Any?, selected: Boolean, expanded: Boolean, leaf: Boolean, row: Int, hasFocus: Boolean)

  fun append(fragment: String, attributes: SimpleTextAttributes = SimpleTextAttributes.REGULAR_ATTRIBUTES) {
    fragments.append(fragment)
  }

  override fun getTreeCellRendererComponent(tree: JTree, value: Any?, selected: Boolean, expanded: Boolean, leaf: Boolean, row: Int,
                                            hasFocus: Boolean): Component {
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus)
    fragments.setLength(0)
    customizeCellRenderer(tree, value, selected, expanded, leaf, row, hasFocus)
    text = fragments.toString()
    return this
  }
}

/** The node a tree shows while the children of its parent load. */
class LoadingNode : DefaultMutableTreeNode(getText()) {
  companion object {
    @JvmStatic fun getText(): String = "loading..."
  }
}
