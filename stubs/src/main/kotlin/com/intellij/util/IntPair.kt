// Stand-in for the IDE host's IntPair.
package com.intellij.util

data class IntPair(@JvmField val first: Int, @JvmField val second: Int)
