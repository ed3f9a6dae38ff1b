package com.intellij.station.core

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities

/** Whether the IDE still answers: its event thread runs a task within a few seconds. */
class IdeDiagnosticsService {
  fun isBackendUnresponsive(): Boolean {
    if (SwingUtilities.isEventDispatchThread()) return false
    val done = java.util.concurrent.CountDownLatch(1)
    ApplicationManager.getApplication().invokeLater({ done.countDown() }, ModalityState.any())
    return !done.await(5, TimeUnit.SECONDS)
  }

  companion object {
    @JvmStatic
    fun getInstance(): IdeDiagnosticsService = ApplicationManager.getApplication().getService(IdeDiagnosticsService::class.java)
  }
}
