package com.intellij.terminal.emulator.impl.ghostty.bindings

/** The result code every fallible libghostty-vt function returns. */
enum class GhosttyResult(val code: Int) {
  SUCCESS(0),
  OUT_OF_MEMORY(-1),
  INVALID_VALUE(-2),
  OUT_OF_SPACE(-3);

  companion object {
    fun of(code: Int): GhosttyResult = entries.firstOrNull { it.code == code } ?: error("unknown GhosttyResult $code")
  }
}
