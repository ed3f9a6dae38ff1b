// Stand-in for the IDE host's console Filter: marks parts of a printed line.
package com.intellij.execution.filters

interface Filter {
  /** The part of [line] to mark; [entireLength] is the console's length up to the end of the line. */
  fun applyFilter(line: String, entireLength: Int): Result?

  class Result(val highlightStartOffset: Int, val highlightEndOffset: Int, val hyperlinkInfo: Any?)
}
