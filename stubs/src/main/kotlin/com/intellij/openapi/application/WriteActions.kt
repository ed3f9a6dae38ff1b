// Stand-in for the IDE host's write actions. The host stand-in has no read-write lock; a write action marks its thread as writing.
package com.intellij.openapi.application

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object WriteAction {
  private val running = ThreadLocal.withInitial { false }

  @JvmStatic fun run(action: Runnable) = compute { action.run() }

  internal fun <T> compute(action: () -> T): T {
    val outer = running.get()
    running.set(true)
    try {
      return action()
    }
    finally {
      running.set(outer)
    }
  }

  internal fun isRunning(): Boolean = running.get()
}

/** Runs [action] in a write action on the event thread. */
suspend fun <T> edtWriteAction(action: () -> T): T = withContext(Dispatchers.EDT) { WriteAction.compute(action) }

/** Runs [action]'s read part where it is called; the write action it may ask for runs on the event thread. */
suspend fun <T> readAndEdtWriteAction(action: ReadAndWriteScope.() -> ReadResult<T>): T =
  when (val result = ReadAndWriteScope().action()) {
    is ReadResult.Value -> result.value
    is ReadResult.Write -> edtWriteAction(result.action)
  }

class ReadAndWriteScope {
  fun <T> value(value: T): ReadResult<T> = ReadResult.Value(value)

  fun <T> writeAction(action: () -> T): ReadResult<T> = ReadResult.Write(action)
}

sealed interface ReadResult<T> {
  class Value<T>(val value: T) : ReadResult<T>

  class Write<T>(val action: () -> T) : ReadResult<T>
}
