// Stand-in for the IDE host's LeafState: whether a tree node shows as a leaf before its children are asked for.
package com.intellij.ui.tree

enum class LeafState {
  ALWAYS, NEVER, DEFAULT;

  interface Supplier {
    fun getLeafState(): LeafState
  }
}
