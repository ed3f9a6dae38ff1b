// Stand-in for the IDE host's Side: the left or right side of a two-side diff.
package com.intellij.diff.util

enum class Side { LEFT, RIGHT }
