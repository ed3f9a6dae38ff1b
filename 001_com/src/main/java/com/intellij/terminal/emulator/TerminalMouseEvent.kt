package com.intellij.terminal.emulator

import org.jetbrains.annotations.ApiStatus

/** A pointer event at the 0-based cell [column], [row]; [button] 0 is left, 1 middle, 2 right, -1 none. */
@ApiStatus.Internal
data class TerminalMouseEvent(
  val action: Action,
  val button: Int,
  val column: Int,
  val row: Int,
  val modifiers: Set<TerminalKeyEvent.Modifier> = emptySet(),
) {
  enum class Action { PRESS, RELEASE, MOTION }
}
