package com.intellij.docker.view.details

import com.intellij.openapi.util.Disposer
import com.intellij.remoteServer.impl.runtime.log.LoggingHandlerBase
import java.awt.BorderLayout
import javax.swing.JPanel
import javax.swing.SwingUtilities
import org.jetbrains.annotations.ApiStatus

/** Shows a logging handler's component; the handler is disposed when the panel leaves its parent for good. */
@ApiStatus.Internal
class RemoveHandlerOnDisposePanel(val handler: LoggingHandlerBase) : JPanel(BorderLayout()) {
  init {
    add(handler.component, BorderLayout.CENTER)
  }

  override fun removeNotify() {
    super.removeNotify()
    SwingUtilities.invokeLater { if (parent == null) Disposer.dispose(handler) }
  }
}
