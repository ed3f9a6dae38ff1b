// Stand-in for the IDE host's Segment and TextRange: a range of offsets in a text.
package com.intellij.openapi.util

interface Segment {
  val startOffset: Int
  val endOffset: Int
}

data class TextRange(override val startOffset: Int, override val endOffset: Int) : Segment {
  fun shiftLeft(delta: Int): TextRange = TextRange(startOffset - delta, endOffset - delta)

  fun shiftRight(delta: Int): TextRange = TextRange(startOffset + delta, endOffset + delta)

  val length: Int get() = endOffset - startOffset

  val isEmpty: Boolean get() = startOffset >= endOffset

  /** [text] with this range of it replaced by [replacement]. */
  fun replace(text: String, replacement: String): String = text.substring(0, startOffset) + replacement + text.substring(endOffset)

  companion object {
    @JvmStatic fun create(segment: Segment): TextRange = TextRange(segment.startOffset, segment.endOffset)
  }
}
