// Stand-in for the IDE host's PeekableIteratorWrapper: an iterator that shows its next element without taking it.
package com.intellij.util.containers

class PeekableIteratorWrapper<T>(private val iterator: Iterator<T>) : Iterator<T> {
  private var peeked = false
  private var next: T? = null

  override fun hasNext(): Boolean = peeked || iterator.hasNext()

  @Suppress("UNCHECKED_CAST")
  fun peek(): T {
    if (!peeked) {
      next = iterator.next()
      peeked = true
    }
    return next as T
  }

  override fun next(): T = peek().also { peeked = false; next = null }
}
