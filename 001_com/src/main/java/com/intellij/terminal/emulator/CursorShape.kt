/*
 * The forms a terminal cursor can take when drawn.
 */
package com.intellij.terminal.emulator

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
enum class CursorShape { BLOCK, UNDERLINE, BAR }
