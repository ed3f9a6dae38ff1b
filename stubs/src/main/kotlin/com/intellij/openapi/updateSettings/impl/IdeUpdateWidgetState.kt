// Stand-in for the IDE host's update widget state: the host stand-in shows no toolbar widget, it keeps what the widget would offer.
package com.intellij.openapi.updateSettings.impl

class IdeUpdateWidgetState {
  @Volatile var isUpdateFound: Boolean = false
    private set
  @Volatile var restartAction: Runnable? = null
    private set
  @Volatile var isRemindLaterActive: Boolean = false
    private set

  fun onUpdateFound(found: Boolean) {
    isUpdateFound = found
  }

  fun onRestartReady(action: Runnable) {
    restartAction = action
  }

  fun remindMeLater() {
    isRemindLaterActive = true
  }

  companion object {
    private val instance = IdeUpdateWidgetState()

    @JvmStatic fun getInstance(): IdeUpdateWidgetState = instance

    @JvmStatic fun isWidgetShown(): Boolean = false
  }
}
