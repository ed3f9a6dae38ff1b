package com.intellij.terminal.emulator.impl.ghostty.bindings

/** What `ghostty_terminal_get` reads, with the C type it writes to its out pointer. */
enum class GhosttyTerminalData(val code: Int) {
  /** uint16_t */
  COLS(1),
  /** uint16_t */
  ROWS(2),
  /** uint16_t */
  CURSOR_X(3),
  /** uint16_t */
  CURSOR_Y(4),
  /** bool */
  CURSOR_VISIBLE(5),
  /** int32_t: the DECSCUSR style, 0 when no program has set one */
  CURSOR_STYLE(6),
  /** uint32_t */
  SCROLLBACK_ROWS(7),
  /** const char * */
  TITLE(8),
  /** int32_t: the Kitty keyboard flag bits */
  KITTY_FLAGS(9),
  /** int32_t: the OSC 9;4 state, 0 when none */
  PROGRESS_STATE(10),
  /** int32_t: the OSC 9;4 percentage */
  PROGRESS_VALUE(11),
}
