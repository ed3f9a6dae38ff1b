// Stand-in for the IDE host's SmartList: a list that is small when it holds one element; here a plain ArrayList.
package com.intellij.util

class SmartList<E>() : ArrayList<E>() {
  constructor(element: E) : this() {
    add(element)
  }
}
