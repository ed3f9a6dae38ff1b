// Stand-in for the IDE host's ElementPattern: a condition on an object.
package com.intellij.patterns

interface ElementPattern<T> {
  fun accepts(o: Any?): Boolean
}
