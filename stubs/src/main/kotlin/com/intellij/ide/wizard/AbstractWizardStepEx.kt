// Stand-in for the IDE host's AbstractWizardStepEx and CommitStepException: a wizard step, found by its id, that says whether it is
// complete, commits when the wizard moves on, and tells its listeners when its state changes.
package com.intellij.ide.wizard

import com.intellij.openapi.Disposable
import javax.swing.JComponent

abstract class AbstractWizardStepEx(val title: String?) : Disposable {
  enum class CommitType { Prev, Next, Finish }

  private val listeners = mutableListOf<() -> Unit>()

  abstract fun getStepId(): Any
  abstract fun getNextStepId(): Any?
  abstract fun getPreviousStepId(): Any?
  abstract fun isComplete(): Boolean
  abstract fun getComponent(): JComponent

  /** [getComponent], read as callers of the host's Java class read it. */
  val component: JComponent @JvmName("component") get() = getComponent()
  abstract fun getPreferredFocusedComponent(): JComponent?

  @Throws(CommitStepException::class)
  abstract fun commit(commitType: CommitType?)

  /** Called when the wizard shows the step. */
  open fun _init() {}

  fun addStepListener(listener: () -> Unit) {
    listeners += listener
  }

  protected fun fireStateChanged() {
    listeners.forEach { it() }
  }

  override fun dispose() {}
}

class CommitStepException(message: String?) : Exception(message)
