package com.intellij.platform.settings.v2.impl

import com.intellij.platform.settings.v2.SettingsValue

/**
 * Converts settings file text to and from its top-level map value.
 */
internal interface SettingsFileCodec {
  fun decode(text: String): SettingsValue.MapValue

  fun encode(map: SettingsValue.MapValue): String
}

/** The stored text of a settings file is malformed. */
internal class SettingsDecodingException(message: String, cause: Throwable? = null) : Exception(message, cause)
