/*
 * Converts Strings to StringValue and back; deserializing any other SettingsValue kind throws
 * IllegalArgumentException naming the expected type and the value found.
 */
package com.intellij.platform.settings.v2

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
object StringSerializer : Serializer<String> {
  override fun serialize(value: String): SettingsValue = SettingsValue.StringValue(value)

  override fun deserialize(value: SettingsValue): String = (value as? SettingsValue.StringValue)?.value ?: throw IllegalArgumentException(
    "Expected a stored ${SettingsValue.StringValue::class.java.simpleName}, but found $value"
  )
}
