// Stand-in for the IDE host's usage statistics FeatureUsageData: the values of an event's fields, by field name.
package com.intellij.internal.statistic.eventLog

class FeatureUsageData(private val values: Map<String, Any>) {
  fun build(): Map<String, Any> = values
}
