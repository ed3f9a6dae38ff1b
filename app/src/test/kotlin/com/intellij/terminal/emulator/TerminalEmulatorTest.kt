/*
 * Feeds emulators from createTerminalEmulator with text and escape sequences, then checks the
 * grid, the cursor, the scrollback, the key encoding and the replies each emulator sends back
 * through its listener.
 */
package com.intellij.terminal.emulator

import com.intellij.terminal.emulator.impl.ghostty.GhosttyXtversion
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** The emulator over the native VT library (the stand-in that the stubs build compiles). */
class TerminalEmulatorTest {
  /**
   * Turns a row into text. A cell with code point 0 counts as a space and trailing spaces are
   * trimmed, so "hello" on a 20-column row reads as "hello".
   */
  private fun TerminalRow.text() = cells.map { if (it.codePoint == 0) " " else Character.toString(it.codePoint) }.joinToString("").trimEnd()

  /**
   * The listener collects everything the emulator writes toward the pty, decoded as UTF-8, so a
   * test can compare the emulator's answers to its queries.
   */
  private fun emulator(columns: Int, rows: Int, replies: StringBuilder = StringBuilder()): TerminalEmulator =
    createTerminalEmulator(TerminalGridGeometry(TerminalSize(columns, rows), CellPixelSize(8, 16))).also {
      it.listener = object : TerminalListener {
        override fun writeToPty(data: ByteArray) {
          replies.append(data.decodeToString())
        }
      }
    }

  @Test
  fun `text and line breaks land on the grid with the cursor after them`() {
    emulator(20, 5).use { emulator ->
      assertTrue(emulator.takeChanges().fullRedraw)
      emulator.write("hello\r\nworld")
      assertEquals("hello", emulator.screenLine(0).text())
      assertEquals("world", emulator.screenLine(1).text())
      assertEquals(Cursor(column = 5, row = 1, visible = true), emulator.getCursor())
      assertEquals(setOf(0, 1), emulator.takeChanges().changedRows)
    }
  }

  @Test
  fun `a resize answers the size report with the new grid and cell size`() {
    val replies = StringBuilder()
    emulator(20, 5, replies).use { emulator ->
      emulator.resize(TerminalGridGeometry(TerminalSize(40, 10), CellPixelSize(9, 18)))
      emulator.write("\u001b[18t\u001b[14t")
      // CSI 18 t reports rows;columns, giving 10;40. CSI 14 t reports pixel height;width: 10 rows
      // × 18 = 180 and 40 columns × 9 = 360. This shows the resize took the new cell size as well.
      assertEquals("\u001b[8;10;40t\u001b[4;180;360t", replies.toString())
      assertEquals(TerminalSize(40, 10), emulator.getSize())
    }
  }

  @Test
  fun `XTVERSION is answered with the code's name`() {
    val replies = StringBuilder()
    emulator(20, 5, replies).use { emulator ->
      emulator.write("\u001b[>0q")
      assertEquals("\u001bP>|${GhosttyXtversion.NAME}\u001b\\", replies.toString())
    }
  }

  @Test
  fun `rows scrolled off the top are kept in scrollback and a long line wraps`() {
    emulator(4, 2).use { emulator ->
      emulator.write("abcdef\r\nxy")
      assertEquals(1, emulator.getScrollbackRows())
      assertEquals("abcd", emulator.scrollbackLine(0).text())
      assertTrue(emulator.isScrollbackLineWrapped(0))
      assertEquals("ef", emulator.screenLine(0).text())
      assertEquals("xy", emulator.screenLine(1).text())
      assertThrows<IllegalArgumentException> { createTerminalEmulator(TerminalGridGeometry(TerminalSize(4, 2)), maxScrollbackBytes = -1) }
    }
  }

  @Test
  fun `keys follow the application cursor mode`() {
    emulator(20, 5).use { emulator ->
      assertEquals("\u001b[A", emulator.encodeKeyEvent(TerminalKeyEvent(TerminalKeyEvent.Key.UP)).decodeToString())
      // CSI ?1 h turns on application cursor keys, which changes Up from CSI A to SS3 A.
      emulator.write("\u001b[?1h")
      assertTrue(emulator.applicationCursorKeys)
      assertEquals("\u001bOA", emulator.encodeKeyEvent(TerminalKeyEvent(TerminalKeyEvent.Key.UP)).decodeToString())
    }
  }
}
