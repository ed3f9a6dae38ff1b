// Stand-in for the IDE host's usage statistics EventLogGroup and event ids: events with typed fields; a logged event goes to the log, as the host stand-in sends no statistics.
package com.intellij.internal.statistic.eventLog

import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.openapi.diagnostic.Logger

class EventLogGroup(val id: String, val version: Int) {
  /**
   * Nothing is kept of the registered event here, unlike the platform's EventLogGroup, which
   * records each event that it registers.
   */
  fun registerEvent(eventId: String): EventId = EventId(this, eventId)

  fun <T> registerEvent(eventId: String, field: EventField<T>): EventId1<T> = EventId1(this, eventId, field)

  fun <T1, T2> registerEvent(eventId: String, field1: EventField<T1>, field2: EventField<T2>): EventId2<T1, T2> =
    EventId2(this, eventId, field1, field2)

  fun <T1, T2, T3> registerEvent(eventId: String, field1: EventField<T1>, field2: EventField<T2>, field3: EventField<T3>): EventId3<T1, T2, T3> =
    EventId3(this, eventId, field1, field2, field3)

  internal fun data(values: List<Pair<EventField<*>, Any?>>): FeatureUsageData =
    FeatureUsageData(values.mapNotNull { (field, value) -> field.toData(value)?.let { field.name to it } }.toMap())

  internal fun log(eventId: String, data: FeatureUsageData) = Logger.getInstance(EventLogGroup::class.java).info("$id.$eventId ${data.build()}")
}

class EventId(private val group: EventLogGroup, val eventId: String) {
  fun log() = group.log(eventId, group.data(emptyList()))
}

class EventId1<T>(private val group: EventLogGroup, val eventId: String, private val field: EventField<T>) {
  fun metric(value: T): MetricEvent = MetricEvent(eventId, group.data(listOf(field to value)))

  fun log(value: T) = group.log(eventId, group.data(listOf(field to value)))
}

class EventId2<T1, T2>(private val group: EventLogGroup, val eventId: String, private val field1: EventField<T1>, private val field2: EventField<T2>) {
  fun log(value1: T1, value2: T2) = group.log(eventId, group.data(listOf(field1 to value1, field2 to value2)))
}

class EventId3<T1, T2, T3>(private val group: EventLogGroup, val eventId: String, private val field1: EventField<T1>,
                           private val field2: EventField<T2>, private val field3: EventField<T3>) {
  fun log(value1: T1, value2: T2, value3: T3) = group.log(eventId, group.data(listOf(field1 to value1, field2 to value2, field3 to value3)))
}
