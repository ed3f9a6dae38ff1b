package com.intellij.terminal.emulator

import org.jetbrains.annotations.ApiStatus

/** Receives the custom commands a program sends (OSC 1341), with their text. */
@ApiStatus.Internal
fun interface TerminalCustomCommandListener {
  fun onCustomCommand(command: String)
}
