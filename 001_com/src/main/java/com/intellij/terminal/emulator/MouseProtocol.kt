package com.intellij.terminal.emulator

import org.jetbrains.annotations.ApiStatus

/** Which pointer events a program asked for (DECSET 9, 1000, 1002, 1003). */
@ApiStatus.Internal
enum class MouseProtocol { NONE, X10, NORMAL, BUTTON_EVENT, ANY_EVENT }
