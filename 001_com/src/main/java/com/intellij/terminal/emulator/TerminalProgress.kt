package com.intellij.terminal.emulator

import org.jetbrains.annotations.ApiStatus

/** A progress report (OSC 9;4) of the program in the terminal; [percent] is 0..100. */
@ApiStatus.Internal
data class TerminalProgress(val state: State, val percent: Int) {
  enum class State { NORMAL, ERROR, INDETERMINATE, PAUSED }
}
