// Stand-in for the IDE host's LineFragment: a changed run of lines of a two-side comparison.
package com.intellij.diff.fragments

data class LineFragment(val startLine1: Int, val endLine1: Int, val startLine2: Int, val endLine2: Int)
