// Stand-in for the IDE host's diff viewers' base and listener: a viewer computes its diff again on rediff and tells its listeners.
package com.intellij.diff.tools.util.base

import com.intellij.openapi.Disposable
import java.awt.BorderLayout
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent
import javax.swing.JPanel

abstract class DiffViewerListener {
  open fun onBeforeRediff() {}

  open fun onAfterRediff() {}

  open fun onRediffAborted() {}
}

abstract class DiffViewerBase : Disposable {
  private val listeners = CopyOnWriteArrayList<DiffViewerListener>()

  val component: JComponent = JPanel(BorderLayout())

  fun addListener(listener: DiffViewerListener) {
    listeners += listener
  }

  fun removeListener(listener: DiffViewerListener) {
    listeners -= listener
  }

  /** Compares the texts anew; the host does it after edits, here the caller asks. A failed comparison aborts. */
  fun rediff() {
    listeners.forEach { it.onBeforeRediff() }
    try {
      performRediff()
    }
    catch (e: RuntimeException) {
      listeners.forEach { it.onRediffAborted() }
      throw e
    }
    listeners.forEach { it.onAfterRediff() }
  }

  protected abstract fun performRediff()

  override fun dispose() {}
}
