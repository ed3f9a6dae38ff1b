// Stand-in for the IDE host's LocalHistory: marks the start and end of a named change.
package com.intellij.history

import com.intellij.openapi.application.ApplicationManager

interface LocalHistoryAction {
  fun finish()
}

abstract class LocalHistory {
  abstract fun startAction(name: String): LocalHistoryAction

  companion object {
    @JvmStatic fun getInstance(): LocalHistory = ApplicationManager.getApplication().getService(LocalHistory::class.java)
  }
}
