package com.intellij.platform.settings.v2

import org.jetbrains.annotations.ApiStatus

/**
 * Declared from widest to narrowest; ordinal comparisons in filters and ranges depend on this
 * order.
 */
@ApiStatus.Experimental
enum class SettingsContextKind {
  /**
   * App-level settings.
   */
  APPLICATION,

  /**
   * Project-level settings.
   */
  PROJECT,

  /**
   * File-specific settings.
   */
  FILE
}
