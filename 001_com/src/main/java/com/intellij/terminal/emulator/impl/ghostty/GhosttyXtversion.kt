/*
 * Answers XTVERSION queries with a fixed name. install copies NAME into native memory in the given
 * arena, then registers onQuery as a native callback. Every later query gets back that same
 * segment, so the string and the callback stub share the arena's lifetime. Neither is valid once
 * the arena closes.
 */
package com.intellij.terminal.emulator.impl.ghostty

import com.intellij.diagnostic.rethrowControlFlowException
import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyLayouts
import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyLayouts.C_PTR
import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyLayouts.STRING
import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyResult
import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyTerminalOption
import com.intellij.terminal.emulator.impl.ghostty.bindings.LibGhosttyVt
import java.lang.foreign.Arena
import java.lang.foreign.FunctionDescriptor
import java.lang.foreign.Linker
import java.lang.foreign.MemorySegment
import java.lang.invoke.MethodHandles

/**
 * Answers XTVERSION queries with [NAME] through a callback registered via
 * `ghostty_terminal_set(XTVERSION, fn)`.
 */
class GhosttyXtversion {
  private lateinit var nameString: MemorySegment

  fun install(terminal: MemorySegment, arena: Arena) {
    val res = try {
      // Assigned before the callback is registered, so onQuery never reads this lateinit field
      // uninitialized.
      nameString = GhosttyLayouts.allocateString(arena, NAME)
      val handle = MethodHandles.lookup().bind(this, "onQuery", XTVERSION_DESC.toMethodType())
      val fn = Linker.nativeLinker().upcallStub(handle, XTVERSION_DESC, arena)
      LibGhosttyVt.terminalSet(terminal, GhosttyTerminalOption.XTVERSION.code, fn)
    }
    catch (t: Throwable) {
      rethrowControlFlowException(t)
      throw RuntimeException("installing XTVERSION callback failed", t)
    }
    if (res != GhosttyResult.SUCCESS) {
      throw IllegalStateException("ghostty_terminal_set(XTVERSION) returned $res")
    }
  }

  /**
   * The parameters exist only to match XTVERSION_DESC. Binding by name in install needs this exact
   * name and signature.
   */
  @Suppress("UNUSED_PARAMETER")
  private fun onQuery(terminal: MemorySegment, userdata: MemorySegment): MemorySegment = nameString

  companion object {
    private val XTVERSION_DESC: FunctionDescriptor = FunctionDescriptor.of(STRING, C_PTR, C_PTR)

    const val NAME: String = "JetBrains Terminal"
  }
}
