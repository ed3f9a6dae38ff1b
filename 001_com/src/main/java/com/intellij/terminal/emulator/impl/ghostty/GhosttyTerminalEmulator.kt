/*
 * Runs a native libghostty-vt terminal behind TerminalEmulator. PTY bytes go in through write, and
 * each read of the grid, cursor, modes, title or progress is a downcall that fills a short-lived
 * confined buffer. Construction creates the terminal, then registers the PTY-reply and
 * custom-command upcalls and the size and XTVERSION handlers. After that it creates key and mouse
 * encoders and hands them the terminal. Colors, the default cursor style, the terminfo name and
 * the Option-as-Alt choice live only on the Kotlin side. close frees the native objects once, and
 * then the arena that holds the upcall stubs.
 */
package com.intellij.terminal.emulator.impl.ghostty

import com.intellij.terminal.emulator.Cell
import com.intellij.terminal.emulator.ColorScheme
import com.intellij.terminal.emulator.Cursor
import com.intellij.terminal.emulator.CursorShape
import com.intellij.terminal.emulator.HistoryMark
import com.intellij.terminal.emulator.KittyKeyboardFlag
import com.intellij.terminal.emulator.MouseEncoding
import com.intellij.terminal.emulator.MouseProtocol
import com.intellij.terminal.emulator.ScreenChange
import com.intellij.terminal.emulator.TerminalColor
import com.intellij.terminal.emulator.TerminalCustomCommandListener
import com.intellij.terminal.emulator.TerminalEmulator
import com.intellij.terminal.emulator.TerminalGridGeometry
import com.intellij.terminal.emulator.TerminalKeyEvent
import com.intellij.terminal.emulator.TerminalListener
import com.intellij.terminal.emulator.TerminalMouseEvent
import com.intellij.terminal.emulator.TerminalProgress
import com.intellij.terminal.emulator.TerminalRow
import com.intellij.terminal.emulator.TerminalSize
import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyLayouts.C_BOOL
import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyLayouts.C_INT
import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyLayouts.C_LONG
import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyLayouts.C_PTR
import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyLayouts.C_SHORT
import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyLayouts.STRING
import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyResult
import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyTerminalData
import com.intellij.terminal.emulator.impl.ghostty.bindings.GhosttyTerminalOption
import com.intellij.terminal.emulator.impl.ghostty.bindings.LibGhosttyVt
import java.lang.foreign.Arena
import java.lang.foreign.FunctionDescriptor
import java.lang.foreign.Linker
import java.lang.foreign.MemoryLayout
import java.lang.foreign.MemorySegment
import java.lang.foreign.ValueLayout
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles

/**
 * The [TerminalEmulator] over libghostty-vt: the native terminal holds the grid, the scrollback and the modes; this
 * class reads them, feeds it PTY bytes and answers its callbacks (PTY replies, the size report, XTVERSION).
 *
 * @param maxScrollbackBytes how much scrollback the native terminal keeps.
 */
class GhosttyTerminalEmulator(initialGeometry: TerminalGridGeometry, maxScrollbackBytes: Int) : TerminalEmulator {
  /** Owns the native terminal's callbacks; closed last, after the terminal is freed. */
  private val arena: Arena = Arena.ofShared()
  /**
   * The native terminal's address. Every downcall here passes it, and close frees it.
   */
  private val terminal: MemorySegment
  /**
   * The size handler reads back through terminalGetU16 on this emulator and keeps the columns and
   * rows that getSize, line and takeChanges use.
   */
  private val sizeHandler = GhosttySizeHandler(initialGeometry.cellSize, TerminalGetU16Reference(this))
  private val xtversion = GhosttyXtversion()
  /**
   * The encoder and event objects are created once in init. Each encode call overwrites the event
   * object before encoding it.
   */
  private val keyEncoder: MemorySegment
  private val keyEvent: MemorySegment
  private val mouseEncoder: MemorySegment
  private val mouseEvent: MemorySegment
  /**
   * Keeps a second close from freeing the native objects again.
   */
  private var closed = false

  /**
   * Used only while the program's DECSCUSR style is 0.
   */
  private var defaultCursorShape = CursorShape.BLOCK
  private var defaultCursorBlinking = false
  private var terminfoName = "xterm-256color"
  private var optionAsAlt = false
  private var defaultForeground: TerminalColor.Rgb? = null
  private var defaultBackground: TerminalColor.Rgb? = null
  /**
   * 256 entries. setDefaultAnsiColors overwrites only the first 16.
   */
  private val palette: MutableList<TerminalColor.Rgb> = defaultPalette()
  /**
   * write compares the current title against this, so titleChanged fires only when the title
   * differs.
   */
  private var lastTitle = ""

  override var listener: TerminalListener? = null
  override var customCommandListener: TerminalCustomCommandListener? = null

  init {
    val (cols, rows) = initialGeometry.gridSize
    // invokeExact needs the exact carrier types of TERMINAL_NEW's descriptor. That is why the grid
    // size is passed as shorts, the scrollback limit as a long and the allocator as NULL.
    terminal = newObject { out ->
      GhosttyResult.of(TERMINAL_NEW.invokeExact(MemorySegment.NULL, out, cols.toShort(), rows.toShort(), maxScrollbackBytes.toLong()) as Int)
    }
    setCallback(GhosttyTerminalOption.WRITE_PTY, "onWritePty", WRITE_PTY_DESC)
    setCallback(GhosttyTerminalOption.CUSTOM_COMMAND, "onCustomCommand", CUSTOM_COMMAND_DESC)
    sizeHandler.install(terminal, arena)
    xtversion.install(terminal, arena)
    // The full initial geometry is applied only after the size handler is installed on the
    // terminal.
    sizeHandler.resize(terminal, initialGeometry)
    keyEncoder = newObject(KeyEncoderNewReference(LibGhosttyVt))
    keyEvent = newObject(KeyEventNewReference(LibGhosttyVt))
    mouseEncoder = newObject(MouseEncoderNewReference(LibGhosttyVt))
    mouseEvent = newObject(MouseEventNewReference(LibGhosttyVt))
    // Both encoders get the terminal's address, which is why they are created after it.
    ENCODER_SET_TERMINAL.invoke(keyEncoder, terminal)
    ENCODER_SET_TERMINAL.invoke(mouseEncoder, terminal)
  }

  /**
   * Adapts the LibGhosttyVt *New functions, which take an allocator first, by passing NULL for it.
   */
  private fun newObject(create: (MemorySegment, MemorySegment) -> GhosttyResult): MemorySegment =
    newObject { out -> create(MemorySegment.NULL, out) }

  /**
   * The temporary arena holds only the pointer slot. The address read out of it is not tied to
   * that arena, so the native object stays usable after the arena closes.
   */
  private fun newObject(create: (MemorySegment) -> GhosttyResult): MemorySegment = Arena.ofConfined().use { temp ->
    val out = temp.allocate(C_PTR)
    val result = create(out)
    // A failing result stops construction with IllegalStateException.
    check(result == GhosttyResult.SUCCESS) { "creating a ghostty object returned $result" }
    out.get(C_PTR, 0)
  }

  /**
   * Binds the named private method on this instance and turns it into a native function pointer.
   * The stub is allocated in arena, so it stays callable until close. The method's parameters must
   * match the descriptor's carrier types, or bind throws.
   */
  private fun setCallback(option: GhosttyTerminalOption, method: String, descriptor: FunctionDescriptor) {
    val handle = MethodHandles.lookup().bind(this, method, descriptor.toMethodType())
    val result = LibGhosttyVt.terminalSet(terminal, option.code, Linker.nativeLinker().upcallStub(handle, descriptor, arena))
    check(result == GhosttyResult.SUCCESS) { "ghostty_terminal_set($option) returned $result" }
  }

  @Suppress("UNUSED_PARAMETER")
  private fun onWritePty(terminal: MemorySegment, userdata: MemorySegment, data: MemorySegment, length: Long) {
    // The pointer segment arrives with zero length. reinterpret widens it to the native length,
    // and toArray copies the bytes onto the heap for the listener.
    val bytes = data.reinterpret(length).toArray(ValueLayout.JAVA_BYTE)
    // No exception may leave an upcall: it would end the JVM.
    runCatching { listener?.writeToPty(bytes) }
  }

  @Suppress("UNUSED_PARAMETER")
  private fun onCustomCommand(terminal: MemorySegment, userdata: MemorySegment, command: MemorySegment) {
    // The command has no length, only a terminating NUL. The segment is widened to the maximum,
    // and getString stops at the first NUL.
    val text = command.reinterpret(Long.MAX_VALUE).getString(0)
    runCatching { customCommandListener?.onCustomCommand(text) }
  }

  /**
   * Every ghostty_terminal_get read follows the same steps: allocate an out slot of the data's C
   * type, call, throw on a non-success result, then decode the slot before the temporary arena
   * closes.
   */
  private fun <T> get(data: GhosttyTerminalData, layout: MemoryLayout, read: (MemorySegment) -> T): T =
    Arena.ofConfined().use { temp ->
      val out = temp.allocate(layout)
      val result = GhosttyResult.of(TERMINAL_GET.invokeExact(terminal, data.code, out) as Int)
      check(result == GhosttyResult.SUCCESS) { "ghostty_terminal_get($data) returned $result" }
      read(out)
    }

  /**
   * A uint16_t comes back as a signed short. Masking with 0xFFFF turns a read of -1 into 65535.
   */
  fun terminalGetU16(data: GhosttyTerminalData): Int = get(data, C_SHORT) { it.get(C_SHORT, 0).toInt() and 0xFFFF }

  private fun getInt(data: GhosttyTerminalData): Int = get(data, C_INT) { it.get(C_INT, 0) }

  /**
   * Each call allocates its own one-byte slot. A property that tests several modes therefore makes
   * one downcall per mode it reaches.
   */
  private fun mode(mode: Int): Boolean = Arena.ofConfined().use { temp ->
    val out = temp.allocate(C_BOOL)
    TERMINAL_MODE_GET.invokeExact(terminal, mode.toShort(), true, out) as Int
    out.get(C_BOOL, 0)
  }

  override fun getSize(): TerminalSize = TerminalSize(sizeHandler.columns, sizeHandler.rows)

  override fun getScrollbackRows(): Int = getInt(GhosttyTerminalData.SCROLLBACK_ROWS)

  override fun write(data: ByteArray) {
    Arena.ofConfined().use { temp ->
      val segment = temp.allocate(data.size.toLong().coerceAtLeast(1))
      MemorySegment.copy(data, 0, segment, ValueLayout.JAVA_BYTE, 0, data.size)
      TERMINAL_VT_WRITE.invoke(terminal, segment, data.size.toLong())
    }
    // None of the terminal options shown is a title callback, so the title is polled after each
    // write.
    val title = getTitle()
    if (title != lastTitle) {
      lastTitle = title
      listener?.titleChanged(title)
    }
  }

  override fun resize(geometry: TerminalGridGeometry) = sizeHandler.resize(terminal, geometry)

  override fun setResizePullScrollback(pull: Boolean) {
    TERMINAL_SET_RESIZE_PULL_SCROLLBACK.invoke(terminal, pull)
  }

  override fun getCursor(): Cursor = Cursor(
    column = terminalGetU16(GhosttyTerminalData.CURSOR_X),
    row = terminalGetU16(GhosttyTerminalData.CURSOR_Y),
    visible = get(GhosttyTerminalData.CURSOR_VISIBLE, C_BOOL) { it.get(C_BOOL, 0) },
  )

  /** The DECSCUSR style: 0 is the default, 1-2 block, 3-4 underline, 5-6 bar; odd styles blink. */
  private val cursorStyle: Int get() = getInt(GhosttyTerminalData.CURSOR_STYLE)

  /**
   * For example, style 4 gives UNDERLINE, and 7 or any larger value falls through to BAR.
   */
  override val cursorShape: CursorShape
    get() = when (cursorStyle) {
      0 -> defaultCursorShape
      1, 2 -> CursorShape.BLOCK
      3, 4 -> CursorShape.UNDERLINE
      else -> CursorShape.BAR
    }

  override fun setDefaultCursorShape(shape: CursorShape) {
    defaultCursorShape = shape
  }

  /**
   * Style 0 defers to the embedder's default. Otherwise parity decides, so style 4 is steady and
   * style 5 blinks.
   */
  override val cursorBlinking: Boolean
    get() = cursorStyle.let { if (it == 0) defaultCursorBlinking else it % 2 == 1 }

  override fun setDefaultCursorBlinking(blinking: Boolean) {
    defaultCursorBlinking = blinking
  }

  /**
   * TITLE fills a pointer slot. The pointer is read, widened and decoded up to its NUL.
   */
  override fun getTitle(): String = get(GhosttyTerminalData.TITLE, STRING) { it.get(STRING, 0).reinterpret(Long.MAX_VALUE).getString(0) }

  override fun setTerminfoName(name: String) {
    terminfoName = name
  }

  /**
   * The percentage is clamped before the state is checked. For example, 150 with state 2 reports
   * ERROR at 100. State 0 or any value outside 1..4 returns null.
   */
  override fun getProgress(): TerminalProgress? {
    val percent = getInt(GhosttyTerminalData.PROGRESS_VALUE).coerceIn(0, 100)
    return when (getInt(GhosttyTerminalData.PROGRESS_STATE)) {
      1 -> TerminalProgress(TerminalProgress.State.NORMAL, percent)
      2 -> TerminalProgress(TerminalProgress.State.ERROR, percent)
      3 -> TerminalProgress(TerminalProgress.State.INDETERMINATE, percent)
      4 -> TerminalProgress(TerminalProgress.State.PAUSED, percent)
      else -> null
    }
  }

  /**
   * Only what the embedder set. This stays null until setDefaultForegroundColor or setColorScheme
   * is called.
   */
  override fun getForegroundColor(): TerminalColor.Rgb? = defaultForeground

  override fun getBackgroundColor(): TerminalColor.Rgb? = defaultBackground

  override fun setDefaultForegroundColor(color: TerminalColor.Rgb) {
    defaultForeground = color
  }

  override fun setDefaultBackgroundColor(color: TerminalColor.Rgb) {
    defaultBackground = color
  }

  override fun setColorScheme(scheme: ColorScheme) {
    defaultForeground = scheme.foreground
    defaultBackground = scheme.background
    setDefaultAnsiColors(scheme.ansiColors)
  }

  /**
   * Valid indexes are 0..255. Any other index makes the list throw IndexOutOfBoundsException.
   */
  override fun paletteColor(index: Int): TerminalColor.Rgb = palette[index]

  override fun setDefaultAnsiColors(colors: List<TerminalColor.Rgb>) {
    // Colors past the sixteenth are ignored. A shorter list replaces only as many entries as it
    // has and keeps the rest.
    colors.take(16).forEachIndexed { i, color -> palette[i] = color }
  }

  /**
   * `||` stops at the first of the three modes that is set.
   */
  override val usingAlternateScreen: Boolean get() = mode(1049) || mode(1047) || mode(47)

  override val applicationCursorKeys: Boolean get() = mode(1)

  override val applicationKeypad: Boolean get() = mode(66)

  override val bracketedPaste: Boolean get() = mode(2004)

  /**
   * The first mode set in this order wins. For example, with 1000 and 1003 both set, the result is
   * ANY_EVENT.
   */
  override fun getMouseProtocol(): MouseProtocol = when {
    mode(1003) -> MouseProtocol.ANY_EVENT
    mode(1002) -> MouseProtocol.BUTTON_EVENT
    mode(1000) -> MouseProtocol.NORMAL
    mode(9) -> MouseProtocol.X10
    else -> MouseProtocol.NONE
  }

  /**
   * Same order rule: with 1006 and 1005 both set, the result is SGR.
   */
  override fun getMouseEncoding(): MouseEncoding = when {
    mode(1016) -> MouseEncoding.SGR_PIXELS
    mode(1006) -> MouseEncoding.SGR
    mode(1015) -> MouseEncoding.URXVT
    mode(1005) -> MouseEncoding.UTF8
    else -> MouseEncoding.DEFAULT
  }

  /**
   * Each flag whose bit is set is kept, so a value of 3 gives DISAMBIGUATE_ESCAPE_CODES and
   * REPORT_EVENT_TYPES. Bits that no entry names are dropped.
   */
  override val kittyKeyboardFlags: Set<KittyKeyboardFlag>
    get() = getInt(GhosttyTerminalData.KITTY_FLAGS).let { bits -> KittyKeyboardFlag.entries.filterTo(mutableSetOf()) { bits and it.bit != 0 } }

  /**
   * On macOS, ALT counts only when Option-as-Alt is on. For example, SHIFT and ALT give 1 there
   * without it, and 3 elsewhere.
   */
  private fun modifierBits(modifiers: Set<TerminalKeyEvent.Modifier>): Int =
    modifiers.filter { it != TerminalKeyEvent.Modifier.ALT || optionAsAlt || !IS_MAC }.sumOf { it.bit }

  /**
   * The key is sent as its enum ordinal, so reordering Key changes the number native code gets.
   * The text is copied as a NUL-terminated string into temp, which stays open through encode.
   */
  override fun encodeKeyEvent(event: TerminalKeyEvent): ByteArray = Arena.ofConfined().use { temp ->
    KEY_EVENT_SET.invoke(keyEvent, event.key.ordinal, modifierBits(event.modifiers), temp.allocateFrom(event.text))
    encode(KEY_ENCODER_ENCODE, keyEncoder, keyEvent)
  }

  override fun setOptionAsAlt(enabled: Boolean) {
    optionAsAlt = enabled
  }

  /**
   * The action goes as its ordinal, and the column and row are truncated to shorts.
   */
  override fun encodeMouseEvent(event: TerminalMouseEvent): ByteArray {
    MOUSE_EVENT_SET.invoke(mouseEvent, event.action.ordinal, event.button, modifierBits(event.modifiers),
                                event.column.toShort(), event.row.toShort())
    return encode(MOUSE_ENCODER_ENCODE, mouseEncoder, mouseEvent)
  }

  /**
   * Encodes into a 128-byte scratch buffer and returns a copy of only the bytes reported as
   * written. Any non-success result throws IllegalStateException.
   */
  private fun encode(function: MethodHandle, encoder: MemorySegment, event: MemorySegment): ByteArray = Arena.ofConfined().use { temp ->
    val buffer = temp.allocate(128)
    val written = temp.allocate(C_LONG)
    val result = GhosttyResult.of(function.invokeExact(encoder, event, buffer, buffer.byteSize(), written) as Int)
    check(result == GhosttyResult.SUCCESS) { "encoding returned $result" }
    buffer.asSlice(0, written.get(C_LONG, 0)).toArray(ValueLayout.JAVA_BYTE)
  }

  override val synchronizedOutput: Boolean get() = mode(2026)

  /**
   * Makes one downcall per column and keeps only each cell's code point. Area 0 is the visible
   * screen and 1 is the scrollback. The wrap flag returned is whatever the last column's call
   * wrote.
   */
  private fun line(area: Int, row: Int): Pair<TerminalRow, Boolean> = Arena.ofConfined().use { temp ->
    val codePoint = temp.allocate(C_INT)
    val wrapped = temp.allocate(C_BOOL)
    val cells = (0 until sizeHandler.columns).map { column ->
      val result = GhosttyResult.of(TERMINAL_CELL.invokeExact(terminal, area, row, column.toShort(), codePoint, wrapped) as Int)
      // A failure at any column is reported as the row being out of range.
      if (result != GhosttyResult.SUCCESS) throw IndexOutOfBoundsException("row $row is not in ${if (area == 0) "the screen" else "the scrollback"}")
      Cell(codePoint.get(C_INT, 0))
    }
    TerminalRow(cells) to wrapped.get(C_BOOL, 0)
  }

  /**
   * Each of these four reads the whole row, so getting a line and its wrap flag costs two full
   * passes.
   */
  override fun screenLine(row: Int): TerminalRow = line(0, row).first

  override fun isScreenLineWrapped(row: Int): Boolean = line(0, row).second

  override fun scrollbackLine(row: Int): TerminalRow = line(1, row).first

  override fun isScrollbackLineWrapped(row: Int): Boolean = line(1, row).second

  /**
   * Native code fills one dirty byte per visible row and returns how many rows moved into
   * scrollback, or a negative value when a full redraw is needed. For example, with 24 rows, a
   * return of 2 and bytes set at rows 0 and 5 give changed rows {0, 5} and 2 added to scrollback.
   */
  override fun takeChanges(): ScreenChange = Arena.ofConfined().use { temp ->
    val rows = sizeHandler.rows
    val dirty = temp.allocate(rows.toLong())
    val scrolled = TERMINAL_TAKE_CHANGES.invokeExact(terminal, dirty, rows.toShort()) as Int
    val changed = (0 until rows).filterTo(mutableSetOf()) { dirty.get(ValueLayout.JAVA_BYTE, it.toLong()) != 0.toByte() }
    // A full redraw marks every row as changed and reports no scrollback rows.
    if (scrolled < 0) ScreenChange((0 until rows).toSet(), 0, fullRedraw = true)
    else ScreenChange(changed, scrolled, fullRedraw = false)
  }

  override fun markHistoryBoundary(): HistoryMark = HistoryMark(getScrollbackRows(), getCursor())

  override fun close() {
    if (closed) return
    closed = true
    // The encoders and events are freed before the terminal they were given.
    for (obj in listOf(keyEncoder, keyEvent, mouseEncoder, mouseEvent)) OBJECT_FREE.invoke(obj)
    TERMINAL_FREE.invoke(terminal)
    arena.close()
  }

  private companion object {
    /**
     * Decided once, and it controls whether ALT depends on the Option-as-Alt setting.
     */
    val IS_MAC: Boolean = System.getProperty("os.name").startsWith("Mac")
    val WRITE_PTY_DESC: FunctionDescriptor = FunctionDescriptor.ofVoid(C_PTR, C_PTR, C_PTR, C_LONG)
    val CUSTOM_COMMAND_DESC: FunctionDescriptor = FunctionDescriptor.ofVoid(C_PTR, C_PTR, STRING)

    /**
     * The handles are resolved on first use, so the library is looked up only when a native call
     * is first needed.
     */
    val TERMINAL_NEW by lazy { LibGhosttyVt.downcall("ghostty_terminal_new", FunctionDescriptor.of(C_INT, C_PTR, C_PTR, C_SHORT, C_SHORT, C_LONG)) }
    val TERMINAL_FREE by lazy { LibGhosttyVt.downcall("ghostty_terminal_free", FunctionDescriptor.ofVoid(C_PTR)) }
    val TERMINAL_VT_WRITE by lazy { LibGhosttyVt.downcall("ghostty_terminal_vt_write", FunctionDescriptor.ofVoid(C_PTR, C_PTR, C_LONG)) }
    val TERMINAL_GET by lazy { LibGhosttyVt.downcall("ghostty_terminal_get", FunctionDescriptor.of(C_INT, C_PTR, C_INT, C_PTR)) }
    val TERMINAL_MODE_GET by lazy { LibGhosttyVt.downcall("ghostty_terminal_mode_get", FunctionDescriptor.of(C_INT, C_PTR, C_SHORT, C_BOOL, C_PTR)) }
    val TERMINAL_CELL by lazy { LibGhosttyVt.downcall("ghostty_terminal_cell", FunctionDescriptor.of(C_INT, C_PTR, C_INT, C_INT, C_SHORT, C_PTR, C_PTR)) }
    val TERMINAL_TAKE_CHANGES by lazy { LibGhosttyVt.downcall("ghostty_terminal_take_changes", FunctionDescriptor.of(C_INT, C_PTR, C_PTR, C_SHORT)) }
    val TERMINAL_SET_RESIZE_PULL_SCROLLBACK by lazy { LibGhosttyVt.downcall("ghostty_terminal_set_resize_pull_scrollback", FunctionDescriptor.ofVoid(C_PTR, C_BOOL)) }
    val ENCODER_SET_TERMINAL by lazy { LibGhosttyVt.downcall("ghostty_encoder_set_terminal", FunctionDescriptor.ofVoid(C_PTR, C_PTR)) }
    val KEY_EVENT_SET by lazy { LibGhosttyVt.downcall("ghostty_key_event_set", FunctionDescriptor.ofVoid(C_PTR, C_INT, C_INT, C_PTR)) }
    val MOUSE_EVENT_SET by lazy { LibGhosttyVt.downcall("ghostty_mouse_event_set", FunctionDescriptor.ofVoid(C_PTR, C_INT, C_INT, C_INT, C_SHORT, C_SHORT)) }
    val KEY_ENCODER_ENCODE by lazy { LibGhosttyVt.downcall("ghostty_key_encoder_encode", FunctionDescriptor.of(C_INT, C_PTR, C_PTR, C_PTR, C_LONG, C_PTR)) }
    val MOUSE_ENCODER_ENCODE by lazy { LibGhosttyVt.downcall("ghostty_mouse_encoder_encode", FunctionDescriptor.of(C_INT, C_PTR, C_PTR, C_PTR, C_LONG, C_PTR)) }
    val OBJECT_FREE by lazy { LibGhosttyVt.downcall("ghostty_object_free", FunctionDescriptor.ofVoid(C_PTR)) }

    /** The xterm 256-color palette: 16 ANSI colors, a 6x6x6 cube, 24 grays. */
    fun defaultPalette(): MutableList<TerminalColor.Rgb> {
      // Each hex value splits into red from bits 16-23, green from bits 8-15 and blue from bits
      // 0-7.
      val ansi = listOf(0x000000, 0xcd0000, 0x00cd00, 0xcdcd00, 0x0000ee, 0xcd00cd, 0x00cdcd, 0xe5e5e5,
                        0x7f7f7f, 0xff0000, 0x00ff00, 0xffff00, 0x5c5cff, 0xff00ff, 0x00ffff, 0xffffff)
        .map { TerminalColor.Rgb(it shr 16, (it shr 8) and 0xff, it and 0xff) }
      // Cube steps: level 0 is 0, otherwise 55 + 40v, so 1 gives 95 and 5 gives 255.
      val level = { v: Int -> if (v == 0) 0 else 55 + v * 40 }
      // Entry i takes red level i/36, green i/6%6 and blue i%6. For example, i = 215 gives levels
      // 5, 5, 5, which is (255, 255, 255).
      val cube = (0 until 216).map { TerminalColor.Rgb(level(it / 36), level(it / 6 % 6), level(it % 6)) }
      // The grays run from 8 up to 238 in steps of 10.
      val grays = (0 until 24).map { (8 + it * 10).let { g -> TerminalColor.Rgb(g, g, g) } }
      // 16 + 216 + 24 gives the 256 entries that paletteColor indexes.
      return (ansi + cube + grays).toMutableList()
    }
  }
}
