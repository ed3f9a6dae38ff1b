// Stand-in for the IDE host's usage statistics event fields: a named value of an event, as it is recorded.
package com.intellij.internal.statistic.eventLog.events

import com.intellij.openapi.util.Version

abstract class EventField<T>(val name: String) {
  /** The value as the event records it; null records nothing. */
  internal open fun toData(value: Any?): Any? = value
}

class EnumEventField<T : Enum<*>>(name: String, private val enumClass: Class<T>, description: String?, private val transform: (T) -> String) :
  EventField<T>(name) {
  override fun toData(value: Any?): Any? = value?.let { transform(enumClass.cast(it)) }
}

/** Only the listed values are recorded; any other is recorded as "third.party". */
class StringEventField(name: String, private val allowedValues: List<String>) : EventField<String?>(name) {
  override fun toData(value: Any?): Any? = value?.let { if (it in allowedValues) it else "third.party" }
}

object EventFields {
  /** A version's major and minor numbers. */
  @JvmField val Version: EventField<String?> = object : EventField<String?>("version") {
    override fun toData(value: Any?): Any? = (value as String?)?.let { com.intellij.openapi.util.Version.parseVersion(it) }
  }

  @JvmField val Enabled: EventField<Boolean> = object : EventField<Boolean>("enabled") {}

  @JvmStatic fun String(name: String, allowedValues: List<String>): StringEventField = StringEventField(name, allowedValues)

  @JvmStatic fun Boolean(name: String): EventField<Boolean> = object : EventField<Boolean>(name) {}

  /** A class, recorded by its name. */
  @JvmStatic fun Class(name: String): EventField<Class<*>?> = object : EventField<Class<*>?>(name) {
    override fun toData(value: Any?): Any? = (value as Class<*>?)?.name
  }
}
