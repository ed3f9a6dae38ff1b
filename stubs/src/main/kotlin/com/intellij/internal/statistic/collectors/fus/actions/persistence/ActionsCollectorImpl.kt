// Stand-in for the IDE host's action usage collector: every registered action may be reported.
package com.intellij.internal.statistic.collectors.fus.actions.persistence

object ActionsCollectorImpl {
  @JvmStatic fun canReportActionId(actionId: String): Boolean = true
}
