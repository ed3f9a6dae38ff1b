// Stand-in for the IDE host's test dialog hook: where there is no display, a test answers the dialogs shown, through their own handlers.
package com.intellij.openapi.ui

import org.jetbrains.annotations.TestOnly

object TestDialogManager {
  @Volatile internal var handler: ((DialogWrapper) -> Unit)? = null
    private set

  /** [handler] is given each dialog shown where there is no display, instead of printing it; null for printing again. */
  @TestOnly @JvmStatic fun setTestDialogHandler(handler: ((DialogWrapper) -> Unit)?) {
    this.handler = handler
  }
}
