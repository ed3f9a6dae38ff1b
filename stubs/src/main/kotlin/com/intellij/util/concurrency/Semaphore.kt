// Stand-in for the IDE host's Semaphore: a count that waiters wait to see at zero.
package com.intellij.util.concurrency

class Semaphore {
  private val lock = Object()
  private var count = 0

  fun down() = synchronized(lock) { count++ }

  fun up() = synchronized(lock) {
    count--
    lock.notifyAll()
  }

  /** Whether the count came to zero within [timeoutMs]. */
  fun waitFor(timeoutMs: Long): Boolean = synchronized(lock) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (count > 0) {
      val left = deadline - System.currentTimeMillis()
      if (left <= 0) return false
      lock.wait(left)
    }
    true
  }
}
