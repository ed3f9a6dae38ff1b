package com.intellij.terminal.emulator.impl.ghostty.bindings

/** What `ghostty_terminal_set` sets: each option takes a callback pointer. */
enum class GhosttyTerminalOption(val code: Int) {
  WRITE_PTY(1),
  SIZE(2),
  XTVERSION(3),
  CUSTOM_COMMAND(4),
}
