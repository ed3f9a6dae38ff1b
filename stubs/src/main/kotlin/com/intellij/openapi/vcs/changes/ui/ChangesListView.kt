// Stand-in for the IDE host's Changes view tree: a Swing tree of Changes view nodes in a project.
package com.intellij.openapi.vcs.changes.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import javax.swing.JTree
import javax.swing.event.TreeSelectionListener
import javax.swing.tree.DefaultTreeModel

open class ChangesListView(val project: Project) : JTree(DefaultTreeModel(null)) {
  /** True while the host rebuilds the model; the host stand-in sets the model at once. */
  val isModelUpdateInProgress: Boolean get() = false

  fun addSelectionListener(listener: Runnable, parent: Disposable) {
    val selectionListener = TreeSelectionListener { listener.run() }
    addTreeSelectionListener(selectionListener)
    Disposer.register(parent) { removeTreeSelectionListener(selectionListener) }
  }
}
