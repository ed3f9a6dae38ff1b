package com.intellij.terminal.emulator

import org.jetbrains.annotations.ApiStatus

/** SGR style attributes of a grid cell. */
@ApiStatus.Internal
data class CellStyle(
  val foreground: TerminalColor = TerminalColor.Default,
  val background: TerminalColor = TerminalColor.Default,
  val bold: Boolean = false,
  val faint: Boolean = false,
  val italic: Boolean = false,
  val blink: Boolean = false,
  val inverse: Boolean = false,
  val hidden: Boolean = false,
  val underline: Underline = Underline.NONE,
) {
  /**
   * Data-class equality makes CellStyle() equal to this instance, so compare styles by value.
   */
  companion object {
    /** All-default style: default foreground/background, no attributes. */
    val default: CellStyle = CellStyle()
  }
}
