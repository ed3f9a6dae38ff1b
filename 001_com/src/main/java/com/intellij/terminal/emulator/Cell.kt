package com.intellij.terminal.emulator

import org.jetbrains.annotations.ApiStatus

/**
 * A single grid cell: glyph, display width, and style — plus hyperlink and, for
 * grapheme-cluster cells, the cluster's trailing codepoints.
 */
@ApiStatus.Internal
data class Cell(
  /**
   * The Unicode scalar codepoint shown in this cell, or `0` for an empty cell. Surrogates and
   * values outside the Unicode range are rejected.
   */
  val codePoint: Int,
  /** Display-column occupancy of this cell (see [CellWidth]). */
  val width: CellWidth = CellWidth.NARROW,
  val style: CellStyle = CellStyle.default,
  /** The hyperlink URI covering this cell, or `null` when the cell is not part of a hyperlink. */
  val hyperlink: String? = null,
  /**
   * Tail codepoints of a grapheme-cluster glyph: the full cluster is [codePoint] followed by
   * these. Empty for single-codepoint cells.
   */
  val trailingCodePoints: List<Int> = emptyList(),
) {
  init {
    // Surrogate halves are not scalar values, so a lone half like 0xD83D throws, while 0x1F600
    // passes; 0 stays allowed as the empty-cell marker.
    require(codePoint in 0..0x10FFFF && codePoint !in 0xD800..0xDFFF) {
      "codePoint must be 0 or a valid Unicode scalar value, was $codePoint"
    }
  }

  /**
   * Empty has NARROW width and the default style, so it equals any Cell(0) built with defaults.
   */
  companion object {
    /** A blank cell (no glyph). */
    val Empty: Cell = Cell(codePoint = 0)
  }
}
