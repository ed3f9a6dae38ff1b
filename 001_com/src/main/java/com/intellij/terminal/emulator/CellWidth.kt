package com.intellij.terminal.emulator

import org.jetbrains.annotations.ApiStatus

/** How many display columns a [Cell] takes. */
@ApiStatus.Internal
enum class CellWidth {
  NARROW,
  /** The first column of a double-width glyph. */
  WIDE,
  /** The column after a [WIDE] cell, covered by its glyph. */
  SPACER,
}
