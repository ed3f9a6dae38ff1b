package com.intellij.terminal.emulator

import org.jetbrains.annotations.ApiStatus

/**
 * Pixel dimensions of a single terminal cell. Carried alongside [TerminalSize] in
 * [TerminalGridGeometry] so a single `resize` keeps grid and pixel size in sync.
 */
@ApiStatus.Internal
data class CellPixelSize(
  /** Cell width in pixels. `0` when unknown. */
  val width: Int,
  /** Cell height in pixels. `0` when unknown. */
  val height: Int,
) {
  /**
   * Zero passes and means unknown; any negative dimension throws IllegalArgumentException at
   * construction.
   */
  init {
    require(width >= 0) { "width must be non-negative, was $width" }
    require(height >= 0) { "height must be non-negative, was $height" }
  }

  companion object {
    /** Sentinel for "no pixel size available." */
    val UNKNOWN: CellPixelSize = CellPixelSize(0, 0)
  }
}
