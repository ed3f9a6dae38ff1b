package com.intellij.terminal.emulator

import org.jetbrains.annotations.ApiStatus

/** The embedder's callbacks for what the emulator does on its own. */
@ApiStatus.Internal
interface TerminalListener {
  /** The emulator answers a program's query (size report, XTVERSION, cursor position): [data] goes to the PTY. */
  fun writeToPty(data: ByteArray) {}

  fun titleChanged(title: String) {}
}
