/*
 * Converts between SettingsValue trees and kotlinx.serialization JsonElement trees in both
 * directions, recursing through maps and lists so nested structures convert element by element.
 */
package com.intellij.platform.settings.v2.impl

import com.intellij.platform.settings.v2.SettingsValue
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull

object SettingsValueJson {

  fun toElement(value: SettingsValue): JsonElement {
    // The when has no else branch, so a new SettingsValue subtype needs a case here to compile.
    return when (value) {
      is SettingsValue.MapValue -> JsonObject(value.values.mapValues { toElement(it.value) })
      is SettingsValue.ListValue -> JsonArray(value.items.map(::toElement))
      is SettingsValue.StringValue -> JsonPrimitive(value.value)
      is SettingsValue.IntValue -> JsonPrimitive(value.value)
      is SettingsValue.LongValue -> JsonPrimitive(value.value)
      is SettingsValue.DoubleValue -> JsonPrimitive(value.value)
      is SettingsValue.BooleanValue -> JsonPrimitive(value.value)
      SettingsValue.NullValue -> JsonNull
    }
  }

  fun fromElement(element: JsonElement): SettingsValue {
    return when (element) {
      is JsonObject -> SettingsValue.MapValue.wrapOwned(element.mapValues { entry -> fromElement(entry.value) })
      is JsonArray -> SettingsValue.ListValue.wrapOwned(element.map(::fromElement))
      // JsonNull is itself a JsonPrimitive, so it must be matched before the JsonPrimitive branch.
      JsonNull -> SettingsValue.NullValue
      is JsonPrimitive -> {
        // Quoted text stays a string even if it looks numeric, so "42" becomes StringValue.
        if (element.isString) {
          SettingsValue.StringValue(element.content)
        }
        else {
          element.booleanOrNull?.let { value -> return SettingsValue.BooleanValue(value) }
          // Checks run from narrowest to widest: 5 becomes IntValue, 3000000000 overflows Int and
          // becomes LongValue, and 1.5 becomes DoubleValue.
          element.intOrNull?.let { value -> return SettingsValue.IntValue(value) }
          element.longOrNull?.let { value -> return SettingsValue.LongValue(value) }
          element.doubleOrNull?.let { value -> return SettingsValue.DoubleValue(value) }
          // unquoted literal that is neither boolean nor number is kept as its raw text
          SettingsValue.StringValue(element.content)
        }
      }
    }
  }
}
