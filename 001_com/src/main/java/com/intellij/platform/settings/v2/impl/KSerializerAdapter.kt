package com.intellij.platform.settings.v2.impl

import com.intellij.platform.settings.v2.Serializer
import com.intellij.platform.settings.v2.SettingsValue
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/** Adapts a kotlinx [KSerializer] to the engine's [Serializer] through JSON. */
internal class KSerializerAdapter<T>(private val delegate: KSerializer<T>) : Serializer<T> {
  /**
   * T is first encoded to a JsonElement and then converted, so deserialize reverses both steps in
   * the opposite order.
   */
  override fun serialize(value: T): SettingsValue =
    SettingsValueJson.fromElement(objectJson.encodeToJsonElement(delegate, value))

  override fun deserialize(value: SettingsValue): T =
    objectJson.decodeFromJsonElement(delegate, SettingsValueJson.toElement(value))
}

/** The JSON that [KSerializerAdapter] goes through: unknown keys of an older or newer version are skipped. */
internal val objectJson: Json = Json { ignoreUnknownKeys = true }

internal inline fun <reified T> kotlinxSerializer(): Serializer<T> = KSerializerAdapter(serializer<T>())
