package com.intellij.terminal.emulator

import org.jetbrains.annotations.ApiStatus

/** One row of the grid or the scrollback, a [Cell] per column. */
@ApiStatus.Internal
data class TerminalRow(val cells: List<Cell>)
