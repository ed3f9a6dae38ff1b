// Stand-in for the IDE host's UsageViewBundle.
package com.intellij.usageView

object UsageViewBundle {
  @JvmStatic fun getOccurencesString(usagesCount: Int, filesCount: Int): String = "($usagesCount occurrences in $filesCount files)"
}
