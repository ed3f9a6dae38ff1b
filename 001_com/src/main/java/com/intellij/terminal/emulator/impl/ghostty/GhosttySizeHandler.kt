/*
 * Bridges the native terminal's SIZE queries to the JVM and pushes grid resizes to it. install
 * turns onSizeQuery into a native function pointer and registers it. From then on, each query is
 * answered with live column and row counts plus the cell size cached in lastCellSize. resize sends
 * the new grid and cell dimensions to ghostty_terminal_resize and updates that cache only when the
 * call returns SUCCESS. A query therefore never reports a cell size the terminal refused.
 */
package com.intellij.terminal.emulator.impl.ghostty

import com.intellij.diagnostic.rethrowControlFlowException
import com.intellij.terminal.emulator.CellPixelSize
import com.intellij.terminal.emulator.TerminalGridGeometry
import com.intellij.terminal.emulator.TerminalSize
import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyLayouts.C_BOOL
import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyLayouts.C_INT
import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyLayouts.C_PTR
import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyLayouts.C_SHORT
import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyResult
import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyTerminalData
import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyTerminalOption
import com.intellij.terminal.emulator.impl.ghostty.bindings.LibGhosttyVt
import java.lang.foreign.Arena
import java.lang.foreign.FunctionDescriptor
import java.lang.foreign.Linker
import java.lang.foreign.MemoryLayout
import java.lang.foreign.MemorySegment
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles

/**
 * Answers ghostty's size queries through a single SIZE callback registered via
 * `ghostty_terminal_set(SIZE, fn)`.
 *
 * Grid dimensions are read from the terminal when the query arrives; the cell pixel size
 * is the one passed to the last successful [resize].
 */
internal class GhosttySizeHandler(
  initialCellSize: CellPixelSize,
  private val readTerminalDataAsU16: (GhosttyTerminalData) -> Int,
) {
  /**
   * Written only by resize after a successful native call, so it keeps the constructor's value
   * until then.
   */
  private var lastCellSize: CellPixelSize = initialCellSize

  /**
   * Not cached: each read calls the injected reader, so it can throw, which onSizeQuery turns into
   * false.
   */
  val columns: Int get() = readTerminalDataAsU16(GhosttyTerminalData.COLS)
  val rows: Int get() = readTerminalDataAsU16(GhosttyTerminalData.ROWS)

  fun install(terminal: MemorySegment, arena: Arena) {
    val res = try {
      // Binding by name works only while onSizeQuery keeps this exact name and the (MemorySegment,
      // MemorySegment, MemorySegment) -> Boolean type derived from SIZE_DESC.
      val handle = MethodHandles.lookup().bind(this, "onSizeQuery", SIZE_DESC.toMethodType())
      // The stub stays callable only while arena is open, so the arena must outlive the terminal's
      // use of it.
      val fn = Linker.nativeLinker().upcallStub(handle, SIZE_DESC, arena)
      LibGhosttyVt.terminalSet(terminal, GhosttyTerminalOption.SIZE.code, fn)
    }
    catch (t: Throwable) {
      rethrowControlFlowException(t)
      throw RuntimeException("installing SIZE callback failed", t)
    }
    if (res != GhosttyResult.SUCCESS) {
      throw IllegalStateException("ghostty_terminal_set(SIZE) returned $res")
    }
  }

  fun resize(terminal: MemorySegment, geometry: TerminalGridGeometry) {
    val (gridSize, cellSize) = geometry
    val result = try {
      // toShort keeps the low 16 bits, so 120 columns and 40 rows pass through unchanged.
      terminalResize(terminal,
                     gridSize.columns.toShort(),
                     gridSize.rows.toShort(),
                     cellSize.width,
                     cellSize.height)
    }
    catch (t: Throwable) {
      rethrowControlFlowException(t)
      throw RuntimeException("ghostty_terminal_resize failed", t)
    }
    if (result != GhosttyResult.SUCCESS) {
      throw IllegalStateException("ghostty_terminal_resize returned $result")
    }
    // Reached only on SUCCESS, so a failed resize leaves the previous cell size in the reports.
    lastCellSize = cellSize
  }

  /**
   * SIZE provider — upcall target.
   *
   * ```
   * bool (*Fn)(GhosttyTerminal terminal, void *userdata, GhosttySizeReportSize *out);
   * ```
   *
   * The `out` slot is caller-allocated; we overwrite the four fields. Returns `false` when the
   * current grid size can't be read.
   */
  @Suppress("UNUSED_PARAMETER")
  private fun onSizeQuery(terminal: MemorySegment, userdata: MemorySegment, out: MemorySegment): Boolean {
    // Keeps read failures from escaping the upcall, where the foreign-function runtime would end
    // the process.
    val size = try {
      TerminalSize(columns, rows)
    }
    catch (_: Throwable) {
      return false
    }

    // The pointer arrives as a zero-length segment, so it is widened to the 12-byte struct;
    // otherwise every set below fails its bounds check.
    val arr = out.reinterpret(SIZE_REPORT_SIZE.byteSize())
    arr.set(C_SHORT, OFF_ROWS, size.rows.toShort())
    arr.set(C_SHORT, OFF_COLUMNS, size.columns.toShort())
    arr.set(C_INT, OFF_CELL_WIDTH, lastCellSize.width)
    arr.set(C_INT, OFF_CELL_HEIGHT, lastCellSize.height)
    return true
  }

  companion object {
    private val SIZE_DESC: FunctionDescriptor = FunctionDescriptor.of(C_BOOL, C_PTR, C_PTR, C_PTR)

    /**
     * `GhosttySizeReportSize` — four fields, no padding:
     *
     * ```
     *   uint16_t rows;        // 0
     *   uint16_t columns;     // 2
     *   uint32_t cell_width;  // 4
     *   uint32_t cell_height; // 8
     * ```
     */
    val SIZE_REPORT_SIZE: MemoryLayout = MemoryLayout.structLayout(
      C_SHORT.withName("rows"),
      C_SHORT.withName("columns"),
      C_INT.withName("cell_width"),
      C_INT.withName("cell_height"),
    )

    /**
     * Hand-kept copies of the offsets in SIZE_REPORT_SIZE; change both together.
     */
    const val OFF_ROWS: Long = 0
    const val OFF_COLUMNS: Long = 2
    const val OFF_CELL_WIDTH: Long = 4
    const val OFF_CELL_HEIGHT: Long = 8

    /** Resolved lazily on first use. */
    private val TERMINAL_RESIZE: MethodHandle by lazy {
      LibGhosttyVt.downcall(
        "ghostty_terminal_resize",
        FunctionDescriptor.of(C_INT, C_PTR, C_SHORT, C_SHORT, C_INT, C_INT),
      )
    }

    /**
     * invokeExact needs exactly MemorySegment, Short, Short, Int, Int and an Int result, matching
     * the descriptor above.
     */
    private fun terminalResize(terminal: MemorySegment, cols: Short, rows: Short, cellWidthPx: Int, cellHeightPx: Int): GhosttyResult =
      GhosttyResult.of(TERMINAL_RESIZE.invokeExact(terminal, cols, rows, cellWidthPx, cellHeightPx) as Int)
  }
}
