package com.intellij.terminal.emulator

import com.intellij.terminal.emulator.impl.ghostty.GhosttyTerminalEmulator
import org.jetbrains.annotations.ApiStatus

/**
 * Creates an in-process terminal emulator ([GhosttyTerminalEmulator]).
 *
 * @param initialGeometry The initial grid size and cell pixel size.
 * @param maxScrollbackBytes The scrollback retention limit in bytes; see [GhosttyTerminalEmulator].
 */
@ApiStatus.Internal
fun createTerminalEmulator(
  initialGeometry: TerminalGridGeometry,
  maxScrollbackBytes: Int = 10 * 1024 * 1024,
): TerminalEmulator {
  // Zero passes; a negative limit throws before any emulator is built. The default is 10 * 1024 *
  // 1024 = 10,485,760 bytes.
  require(maxScrollbackBytes >= 0) { "maxScrollbackBytes must be non-negative, was $maxScrollbackBytes" }
  return GhosttyTerminalEmulator(initialGeometry, maxScrollbackBytes)
}
