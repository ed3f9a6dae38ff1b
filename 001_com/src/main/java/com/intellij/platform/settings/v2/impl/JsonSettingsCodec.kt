/*
 * Converts settings file text to and from the format-neutral map tree using kotlinx JSON. Decoding
 * parses to a JsonElement and converts it through SettingsValueJson; encoding reverses that and
 * pretty-prints.
 */
package com.intellij.platform.settings.v2.impl

import com.intellij.platform.settings.v2.SettingsValue.MapValue
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * [SettingsFileCodec] implementation. Bridges the format-neutral [com.intellij.platform.settings.v2.SettingsValue] tree to the
 * `kotlinx.serialization.json` package.
 */
internal object JsonSettingsCodec : SettingsFileCodec {

  /**
   * Lenient mode accepts looser JSON than strict parsing; pretty printing writes multi-line
   * output.
   */
  private val json = Json { prettyPrint = true; isLenient = true }

  override fun decode(text: String): MapValue {
    // Blank or whitespace-only text decodes to an empty map, not an error.
    if (text.isBlank()) return MapValue(emptyMap())
    val element = try {
      json.parseToJsonElement(text)
    }
    catch (e: SerializationException) {
      // Parse failures surface as SettingsDecodingException, keeping the original cause.
      throw SettingsDecodingException("Malformed settings JSON", e)
    }
    // Well-formed JSON whose top level is an array or scalar is rejected too.
    return SettingsValueJson.fromElement(element) as? MapValue
           ?: throw SettingsDecodingException("Settings JSON top level is not an object")
  }

  override fun encode(map: MapValue): String =
    json.encodeToString(JsonElement.serializer(), SettingsValueJson.toElement(map))
}
