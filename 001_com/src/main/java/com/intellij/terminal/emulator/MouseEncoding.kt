package com.intellij.terminal.emulator

import org.jetbrains.annotations.ApiStatus

/** How mouse reports are encoded (DECSET 1005, 1006, 1015, 1016; none of them is [DEFAULT]). */
@ApiStatus.Internal
enum class MouseEncoding { DEFAULT, UTF8, SGR, URXVT, SGR_PIXELS }
