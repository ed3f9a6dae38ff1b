package com.intellij.terminal.emulator

import org.jetbrains.annotations.ApiStatus

/** A cell, text or palette color. */
@ApiStatus.Internal
sealed interface TerminalColor {
  /** The terminal's default foreground or background. */
  data object Default : TerminalColor

  data class Rgb(val red: Int, val green: Int, val blue: Int) : TerminalColor
}
