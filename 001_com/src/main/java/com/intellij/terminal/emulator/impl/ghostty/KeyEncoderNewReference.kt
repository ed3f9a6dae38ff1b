/*
 * Wraps LibGhosttyVt.keyEncoderNew as a (MemorySegment, MemorySegment) -> GhosttyResult function,
 * so callers can pass it around with its receiver fixed.
 */
package com.intellij.terminal.emulator.impl.ghostty

import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyResult
import com.intellij.terminal.emulator.impl.ghostty.bindings.LibGhosttyVt
import java.lang.foreign.MemorySegment

internal class KeyEncoderNewReference(private val receiver: LibGhosttyVt) :
  Function2<MemorySegment, MemorySegment, GhosttyResult> {
  override fun invoke(first: MemorySegment, second: MemorySegment) = receiver.keyEncoderNew(first, second)
}
