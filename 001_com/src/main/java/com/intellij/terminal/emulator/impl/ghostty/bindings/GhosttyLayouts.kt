package com.intellij.terminal.emulator.impl.ghostty.bindings

import java.lang.foreign.AddressLayout
import java.lang.foreign.Arena
import java.lang.foreign.MemorySegment
import java.lang.foreign.ValueLayout

/** The C types of libghostty-vt's functions and structs. */
internal object GhosttyLayouts {
  val C_BOOL: ValueLayout.OfBoolean = ValueLayout.JAVA_BOOLEAN
  val C_SHORT: ValueLayout.OfShort = ValueLayout.JAVA_SHORT
  val C_INT: ValueLayout.OfInt = ValueLayout.JAVA_INT
  val C_LONG: ValueLayout.OfLong = ValueLayout.JAVA_LONG
  val C_PTR: AddressLayout = ValueLayout.ADDRESS

  /** A `const char *` that native code hands out or takes: NUL-terminated UTF-8. */
  val STRING: AddressLayout = ValueLayout.ADDRESS

  fun allocateString(arena: Arena, s: String): MemorySegment = arena.allocateFrom(s)
}
