package com.intellij.terminal.emulator

import org.jetbrains.annotations.ApiStatus

/** A point in the output: the scrollback length and the cursor when [TerminalEmulator.markHistoryBoundary] was called. */
@ApiStatus.Internal
data class HistoryMark(val scrollbackRows: Int, val cursor: Cursor)
