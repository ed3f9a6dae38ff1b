// Stand-in for the IDE host's ApplicationUsagesCollector: reports the state of the application as metrics of its group.
package com.intellij.internal.statistic.service.fus.collectors

import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.eventLog.EventLogGroup

abstract class ApplicationUsagesCollector {
  abstract fun getGroup(): EventLogGroup

  open fun getMetrics(): Set<MetricEvent> = emptySet()
}
