package com.intellij.terminal.emulator

import org.jetbrains.annotations.ApiStatus

/** The grid size in cells. */
@ApiStatus.Internal
data class TerminalSize(val columns: Int, val rows: Int)
