// Stand-in for the IDE host's diff fragments: changed runs of two texts by offsets, and changed runs of lines with the changed words inside them.
package com.intellij.diff.fragments

interface DiffFragment {
  val startOffset1: Int
  val endOffset1: Int
  val startOffset2: Int
  val endOffset2: Int
}

/** Lines [startLine1, endLine1) became [startLine2, endLine2); the inner fragments' offsets start at the fragment's. */
interface LineFragment : DiffFragment {
  val startLine1: Int
  val endLine1: Int
  val startLine2: Int
  val endLine2: Int
  val innerFragments: List<DiffFragment>?
}

data class DiffFragmentImpl(
  override val startOffset1: Int, override val endOffset1: Int, override val startOffset2: Int, override val endOffset2: Int,
) : DiffFragment

data class LineFragmentImpl(
  override val startLine1: Int, override val endLine1: Int, override val startLine2: Int, override val endLine2: Int,
  override val startOffset1: Int, override val endOffset1: Int, override val startOffset2: Int, override val endOffset2: Int,
  override val innerFragments: List<DiffFragment>? = null,
) : LineFragment {
  /** [fragment] with [innerFragments] instead of its own. */
  constructor(fragment: LineFragment, innerFragments: List<DiffFragment>?) :
    this(fragment.startLine1, fragment.endLine1, fragment.startLine2, fragment.endLine2,
         fragment.startOffset1, fragment.endOffset1, fragment.startOffset2, fragment.endOffset2, innerFragments)
}
