// Stand-in for the IDE host's GridBag: GridBagConstraints that walk a grid cell by cell, with defaults per column.
package com.intellij.util.ui

import java.awt.GridBagConstraints
import java.awt.Insets

class GridBag : GridBagConstraints() {
  private val defaultWeightX = HashMap<Int, Double>()
  private var defaultWeightXOfAll = 0.0
  private val defaultInsets = HashMap<Int, Insets>()
  private var defaultAnchor = WEST
  private var defaultFill = NONE

  init {
    gridx = -1
  }

  fun setDefaultWeightX(column: Int, weight: Double): GridBag = apply { defaultWeightX[column] = weight }

  /** The weight of every column that has none of its own. */
  fun setDefaultWeightX(weight: Double): GridBag = apply { defaultWeightXOfAll = weight }

  fun setDefaultAnchor(anchor: Int): GridBag = apply { defaultAnchor = anchor }

  fun setDefaultFill(fill: Int): GridBag = apply { defaultFill = fill }

  fun setDefaultInsets(column: Int, top: Int, left: Int, bottom: Int, right: Int): GridBag =
    apply { defaultInsets[column] = Insets(top, left, bottom, right) }

  /** The next row, before its first cell. */
  fun nextLine(): GridBag = apply {
    gridy++
    gridx = -1
  }

  /** The next cell of the row, with its column's defaults. */
  fun next(): GridBag = apply {
    gridx++
    gridwidth = 1
    weightx = defaultWeightX[gridx] ?: defaultWeightXOfAll
    weighty = 0.0
    anchor = defaultAnchor
    fill = defaultFill
    insets = defaultInsets[gridx] ?: Insets(0, 0, 0, 0)
  }

  fun weightx(weight: Double): GridBag = apply { weightx = weight }

  fun weighty(weight: Double): GridBag = apply { weighty = weight }

  fun fillCell(): GridBag = apply { fill = BOTH }

  /** The cell takes the rest of the row. */
  fun coverLine(): GridBag = apply { gridwidth = REMAINDER }

  fun coverLine(cells: Int): GridBag = apply { gridwidth = cells }
}
