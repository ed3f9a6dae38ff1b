// Stand-in for the IDE host's usage statistics MetricEvent: an event of a group with its data.
package com.intellij.internal.statistic.beans

import com.intellij.internal.statistic.eventLog.FeatureUsageData

data class MetricEvent(val eventId: String, val data: FeatureUsageData)
