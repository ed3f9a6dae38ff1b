// Stand-in for the IDE host's Side: the left or right side of a two-side diff, and what it picks of a fragment.
package com.intellij.diff.util

import com.intellij.diff.fragments.DiffFragment
import com.intellij.diff.fragments.LineFragment

enum class Side {
  LEFT, RIGHT;

  fun other(): Side = if (this == LEFT) RIGHT else LEFT

  fun <T> select(left: T, right: T): T = if (this == LEFT) left else right

  fun <T : Any> selectNotNull(left: T, right: T): T = select(left, right)

  fun <T> select(list: List<T>): T = list[ordinal]

  fun <T : Any> selectNotNull(list: List<T>): T = list[ordinal]

  fun getStartOffset(fragment: DiffFragment): Int = select(fragment.startOffset1, fragment.startOffset2)

  fun getEndOffset(fragment: DiffFragment): Int = select(fragment.endOffset1, fragment.endOffset2)

  fun getStartLine(fragment: LineFragment): Int = select(fragment.startLine1, fragment.startLine2)

  fun getEndLine(fragment: LineFragment): Int = select(fragment.endLine1, fragment.endLine2)
}
