/*
 * Wraps GhosttyTerminalEmulator.terminalGetU16 as a (GhosttyTerminalData) -> Int function bound to
 * one emulator instance.
 */
package com.intellij.terminal.emulator.impl.ghostty

import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyTerminalData

internal class TerminalGetU16Reference(private val receiver: GhosttyTerminalEmulator) :
  Function1<GhosttyTerminalData, Int> {
  override fun invoke(data: GhosttyTerminalData) = receiver.terminalGetU16(data)
}
