package com.intellij.terminal.emulator

import org.jetbrains.annotations.ApiStatus

/**
 * A VT terminal emulator: a raw [write] of PTY bytes drives the VT parser, and the state is
 * exposed through read-only queries ([screenLine]/[scrollbackLine], the cursor, modes, and the
 * accumulated [ScreenChange] delta).
 */
@ApiStatus.Internal
interface TerminalEmulator : AutoCloseable {
  /** The emulator's current [TerminalSize]. */
  fun getSize(): TerminalSize

  /** The number of rows held in scrollback. */
  fun getScrollbackRows(): Int

  /** Parses [data], applying it to the grid. */
  fun write(data: ByteArray)

  /** Parses UTF-8 encoded [text], applying it to the grid. */
  fun write(text: String) = write(text.encodeToByteArray())

  /** Resizes the emulator to [geometry]'s grid and records [geometry]'s cell pixel size. */
  fun resize(geometry: TerminalGridGeometry)

  /** Sets whether a resize pulls rows back out of scrollback into the visible grid. */
  fun setResizePullScrollback(pull: Boolean)

  /** The cursor position. */
  fun getCursor(): Cursor

  /** Returns the current cursor shape. */
  val cursorShape: CursorShape

  /** Sets the cursor shape used when no program has requested one. */
  fun setDefaultCursorShape(shape: CursorShape)

  /** Returns whether the cursor is currently blinking. */
  val cursorBlinking: Boolean

  /** Sets the cursor-blink state used when no program has requested one. */
  fun setDefaultCursorBlinking(blinking: Boolean)

  /** The current window title, or `""` when unset. */
  fun getTitle(): String

  /** Sets the terminfo entry name used by the emulator. */
  fun setTerminfoName(name: String)

  /** The current progress report, or `null` when none. */
  fun getProgress(): TerminalProgress?

  /** Returns the current effective foreground color, or null when none is set. */
  fun getForegroundColor(): TerminalColor.Rgb?

  /** Returns the current effective background color, or null when none is set. */
  fun getBackgroundColor(): TerminalColor.Rgb?

  /** Sets the default foreground color. */
  fun setDefaultForegroundColor(color: TerminalColor.Rgb)

  /** Sets the default background color. */
  fun setDefaultBackgroundColor(color: TerminalColor.Rgb)

  /** Applies an embedder color scheme to the emulator. */
  fun setColorScheme(scheme: ColorScheme)

  /** Returns the current effective color for the given palette [index]. */
  fun paletteColor(index: Int): TerminalColor.Rgb

  /** Applies [colors] as the default ANSI palette colors. */
  fun setDefaultAnsiColors(colors: List<TerminalColor.Rgb>)

  /** Whether the alternate screen buffer is active. */
  val usingAlternateScreen: Boolean

  /** Whether application cursor-keys mode (DECCKM) is active. */
  val applicationCursorKeys: Boolean

  /** Whether application keypad mode is active. */
  val applicationKeypad: Boolean

  /** Whether bracketed paste mode is active. */
  val bracketedPaste: Boolean

  /**
   * Which mouse events are reported to the program. A host should consult this before encoding
   * a pointer event via [encodeMouseEvent].
   */
  fun getMouseProtocol(): MouseProtocol

  /** The active mouse report encoding (see [MouseEncoding]). */
  fun getMouseEncoding(): MouseEncoding

  /** The set of Kitty keyboard protocol flags currently active. */
  val kittyKeyboardFlags: Set<KittyKeyboardFlag>

  /** Encodes a key [event] as the bytes to write to the PTY. */
  fun encodeKeyEvent(event: TerminalKeyEvent): ByteArray

  /** Sets whether the emulator treats the Option key as Alt when encoding key events. */
  fun setOptionAsAlt(enabled: Boolean)

  /** Encodes a mouse [event] as the bytes to write to the PTY. */
  fun encodeMouseEvent(event: TerminalMouseEvent): ByteArray

  /** Whether synchronized output is active. */
  val synchronizedOutput: Boolean

  /** The on-screen row at [row] (0 = top visible row). */
  fun screenLine(row: Int): TerminalRow

  /** Whether the on-screen [row] continues onto the next row by soft-wrap (not a hard newline). */
  fun isScreenLineWrapped(row: Int): Boolean

  /** Line [row] of retained scrollback. */
  fun scrollbackLine(row: Int): TerminalRow

  /** Whether scrollback [row] soft-wraps onto the next scrollback row rather than ending with a hard newline. */
  fun isScrollbackLineWrapped(row: Int): Boolean

  /** Drains every change accumulated since the last call and returns them as a single [ScreenChange]. */
  fun takeChanges(): ScreenChange

  /** Snapshots the current history state and returns a [HistoryMark]. */
  fun markHistoryBoundary(): HistoryMark

  /** The embedder callbacks for emulator state changes, or `null` for none. */
  var listener: TerminalListener?

  /** The handler for custom commands, or `null`. */
  var customCommandListener: TerminalCustomCommandListener?

  override fun close()
}
