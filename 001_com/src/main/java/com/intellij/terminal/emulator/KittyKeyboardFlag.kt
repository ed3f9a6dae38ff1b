package com.intellij.terminal.emulator

import org.jetbrains.annotations.ApiStatus

/** The Kitty keyboard protocol's progressive enhancement flags, by [bit]. */
@ApiStatus.Internal
enum class KittyKeyboardFlag(val bit: Int) {
  DISAMBIGUATE_ESCAPE_CODES(1),
  REPORT_EVENT_TYPES(2),
  REPORT_ALTERNATE_KEYS(4),
  REPORT_ALL_KEYS_AS_ESCAPE_CODES(8),
  REPORT_ASSOCIATED_TEXT(16),
}
