// Stand-in for the IDE host's usage statistics of the thin client's lifecycle: they are recorded nowhere.
package com.intellij.platform.split.statistics

class CodeWithMeLifecycleUsagesCollector {
  object CodeWithMeLifecycleLogger {
    fun onLinkFlowInit(flowType: String) {}
  }
}
