package com.intellij.platform.settings.v2

import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

/** A stored settings value, free of any file format. */
@ApiStatus.Experimental
@Serializable
sealed class SettingsValue {
  @Serializable
  data class MapValue(val values: Map<String, SettingsValue>) : SettingsValue() {
    operator fun get(id: String): SettingsValue? = values[id]

    /** The value stored under the [key]'s identity. */
    operator fun get(key: SettingsKey<*>): SettingsValue? = values[key.identity]

    fun isEmpty(): Boolean = values.isEmpty()

    companion object {
      /** Wraps [values] without copying: the caller hands the map over and no longer changes it. */
      fun wrapOwned(values: Map<String, SettingsValue>): MapValue = MapValue(values)
    }
  }

  @Serializable
  data class ListValue(val items: List<SettingsValue>) : SettingsValue() {
    companion object {
      fun wrapOwned(items: List<SettingsValue>): ListValue = ListValue(items)
    }
  }

  @Serializable
  data class StringValue(val value: String) : SettingsValue()

  @Serializable
  data class IntValue(val value: Int) : SettingsValue()

  @Serializable
  data class LongValue(val value: Long) : SettingsValue()

  @Serializable
  data class DoubleValue(val value: Double) : SettingsValue()

  @Serializable
  data class BooleanValue(val value: Boolean) : SettingsValue()

  @Serializable
  data object NullValue : SettingsValue()

  companion object {
    val EMPTY_MAP: MapValue = MapValue(emptyMap())
  }
}
