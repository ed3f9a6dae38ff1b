package com.intellij.terminal.emulator

import org.jetbrains.annotations.ApiStatus

/** Grid dimensions and cell pixel size, as provided together by the drawing layer. */
@ApiStatus.Internal
data class TerminalGridGeometry(
  val gridSize: TerminalSize,
  val cellSize: CellPixelSize = CellPixelSize.UNKNOWN,
)
