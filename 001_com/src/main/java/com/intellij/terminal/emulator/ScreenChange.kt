package com.intellij.terminal.emulator

import org.jetbrains.annotations.ApiStatus

/**
 * The changes since the last [TerminalEmulator.takeChanges]: the visible rows that changed, the rows pushed into
 * scrollback, and whether the whole screen must be redrawn (after a resize).
 */
@ApiStatus.Internal
data class ScreenChange(val changedRows: Set<Int>, val rowsAddedToScrollback: Int, val fullRedraw: Boolean)
