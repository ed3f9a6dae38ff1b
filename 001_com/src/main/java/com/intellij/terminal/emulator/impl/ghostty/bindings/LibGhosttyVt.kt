package com.intellij.terminal.emulator.impl.ghostty.bindings

import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyLayouts.C_INT
import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyLayouts.C_PTR
import java.lang.foreign.Arena
import java.lang.foreign.FunctionDescriptor
import java.lang.foreign.Linker
import java.lang.foreign.MemorySegment
import java.lang.foreign.SymbolLookup
import java.lang.invoke.MethodHandle
import java.nio.file.Path

/**
 * The native libghostty-vt library. It is loaded from the path in the [LIBRARY_PATH_PROPERTY] system property, or
 * else by name from the system's library path.
 */
object LibGhosttyVt {
  const val LIBRARY_PATH_PROPERTY: String = "terminal.ghostty.vt.library"

  private val lookup: SymbolLookup by lazy {
    val path = System.getProperty(LIBRARY_PATH_PROPERTY)
    if (path != null) SymbolLookup.libraryLookup(Path.of(path), Arena.global())
    else SymbolLookup.libraryLookup(System.mapLibraryName("ghostty-vt"), Arena.global())
  }

  fun downcall(name: String, descriptor: FunctionDescriptor): MethodHandle =
    Linker.nativeLinker().downcallHandle(lookup.findOrThrow(name), descriptor)

  private val TERMINAL_SET by lazy { downcall("ghostty_terminal_set", FunctionDescriptor.of(C_INT, C_PTR, C_INT, C_PTR)) }
  private val NEW_DESC = FunctionDescriptor.of(C_INT, C_PTR, C_PTR)
  private val KEY_ENCODER_NEW by lazy { downcall("ghostty_key_encoder_new", NEW_DESC) }
  private val KEY_EVENT_NEW by lazy { downcall("ghostty_key_event_new", NEW_DESC) }
  private val MOUSE_ENCODER_NEW by lazy { downcall("ghostty_mouse_encoder_new", NEW_DESC) }
  private val MOUSE_EVENT_NEW by lazy { downcall("ghostty_mouse_event_new", NEW_DESC) }

  /** Sets [option] of [terminal] to the callback [fn]. */
  fun terminalSet(terminal: MemorySegment, option: Int, fn: MemorySegment): GhosttyResult =
    GhosttyResult.of(TERMINAL_SET.invokeExact(terminal, option, fn) as Int)

  /** Each `*New(allocator, out)` writes the new object's pointer to [out]; a NULL allocator is the default one. */
  fun keyEncoderNew(allocator: MemorySegment, out: MemorySegment): GhosttyResult =
    GhosttyResult.of(KEY_ENCODER_NEW.invokeExact(allocator, out) as Int)

  fun keyEventNew(allocator: MemorySegment, out: MemorySegment): GhosttyResult =
    GhosttyResult.of(KEY_EVENT_NEW.invokeExact(allocator, out) as Int)

  fun mouseEncoderNew(allocator: MemorySegment, out: MemorySegment): GhosttyResult =
    GhosttyResult.of(MOUSE_ENCODER_NEW.invokeExact(allocator, out) as Int)

  fun mouseEventNew(allocator: MemorySegment, out: MemorySegment): GhosttyResult =
    GhosttyResult.of(MOUSE_EVENT_NEW.invokeExact(allocator, out) as Int)
}
