package com.intellij.platform.settings.v2

import org.jetbrains.annotations.ApiStatus

/**
 * Thrown when a value is rejected for a settings key; [reason] tells why.
 */
@ApiStatus.Experimental
class SettingsValidationException(
  val key: SettingsKey<*>,
  val value: Any?,
  val reason: String,
) : IllegalArgumentException("Invalid value for settings key '${key.name}': $reason")
