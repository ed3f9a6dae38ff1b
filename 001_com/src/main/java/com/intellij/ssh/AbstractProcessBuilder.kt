package com.intellij.ssh

/** What the command and shell builders share: the session to open on and whether to ask for a pty. */
abstract class AbstractProcessBuilder<T : AbstractProcessBuilder<T>> internal constructor(val sessionConfig: SessionConfig) {
  var allocatePty: Boolean = false
    private set

  abstract fun getThis(): T

  fun withAllocatePty(value: Boolean): T {
    allocatePty = value
    return getThis()
  }
}
