// Stand-in for the IDE host's diff folding: its settings.
package com.intellij.diff.tools.util

class FoldingModelSupport {
  class Settings(@JvmField val range: Int, @JvmField val defaultExpanded: Boolean)
}
