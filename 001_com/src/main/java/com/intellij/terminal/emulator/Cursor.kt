package com.intellij.terminal.emulator

import org.jetbrains.annotations.ApiStatus

/** The cursor: 0-based [column] and [row] of the visible grid. */
@ApiStatus.Internal
data class Cursor(val column: Int, val row: Int, val visible: Boolean)
