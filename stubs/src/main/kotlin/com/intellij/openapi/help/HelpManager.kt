// Stand-in for the IDE host's HelpManager: shows a help topic; the host stand-in has no help viewer and logs the topic.
package com.intellij.openapi.help

import com.intellij.openapi.diagnostic.Logger

class HelpManager private constructor() {
  fun invokeHelp(id: String?) {
    Logger.getInstance(HelpManager::class.java).info("help topic $id")
  }

  companion object {
    private val instance = HelpManager()

    @JvmStatic fun getInstance(): HelpManager = instance
  }
}
