package com.intellij.terminal.emulator

import org.jetbrains.annotations.ApiStatus

/** A key press: a [key], the [text] it types (for [Key.CHARACTER]) and the held [modifiers]. */
@ApiStatus.Internal
data class TerminalKeyEvent(val key: Key, val text: String = "", val modifiers: Set<Modifier> = emptySet()) {
  enum class Key { CHARACTER, ENTER, TAB, BACKSPACE, ESCAPE, UP, DOWN, RIGHT, LEFT, HOME, END }

  /** On macOS [ALT] is the Option key. */
  enum class Modifier(val bit: Int) { SHIFT(1), ALT(2), CTRL(4) }
}
