package com.intellij.terminal.emulator

import org.jetbrains.annotations.ApiStatus

/** An embedder's colors: the default foreground and background and the 16 ANSI colors. */
@ApiStatus.Internal
data class ColorScheme(
  val foreground: TerminalColor.Rgb,
  val background: TerminalColor.Rgb,
  val ansiColors: List<TerminalColor.Rgb>,
)
