// Stand-in for the IDE host's logging handlers of a deployment's details: a component showing output, disposed with its panel.
package com.intellij.remoteServer.impl.runtime.log

import com.intellij.openapi.Disposable
import javax.swing.JComponent

abstract class LoggingHandlerBase(val presentableName: String) : Disposable {
  abstract val component: JComponent

  override fun dispose() {}
}

/** A handler showing a terminal; told the new size when the person resizes it. */
abstract class TerminalHandlerBase(presentableName: String) : LoggingHandlerBase(presentableName) {
  @Volatile
  var resizeHandler: ((Int, Int) -> Unit)? = null
    private set

  fun setResizeHandler(handler: (Int, Int) -> Unit) {
    resizeHandler = handler
  }
}
