// Stand-in for the IDE host's Symbol and SymbolPointer: a pointer that gives its symbol back while it still exists.
package com.intellij.model

interface Symbol

interface SymbolPointer {
  fun dereference(): Symbol?
}
