// Stand-in for the IDE host's DiffDrawUtil: how a changed range is painted.
package com.intellij.diff.util

object DiffDrawUtil {
  enum class PaintMode { DEFAULT, DASHED, IGNORED }
}
