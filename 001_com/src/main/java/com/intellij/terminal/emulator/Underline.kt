package com.intellij.terminal.emulator

import org.jetbrains.annotations.ApiStatus

/** The SGR underline style of a cell. */
@ApiStatus.Internal
enum class Underline { NONE, SINGLE, DOUBLE, CURLY, DOTTED, DASHED }
