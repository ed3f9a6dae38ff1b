// Stand-in for the IDE host's environment API (eel): the value or the error of a call.
package com.intellij.platform.eel

sealed interface EelResult<out P, out E> {
  interface Ok<out P> : EelResult<P, Nothing> {
    val value: P
  }

  interface Error<out E> : EelResult<Nothing, E> {
    val error: E
  }
}

/** The value, or the error thrown (as it is where it is a Throwable). */
fun <P, E> EelResult<P, E>.getOrThrow(): P = when (this) {
  is EelResult.Ok -> value
  is EelResult.Error -> throw (error as? Throwable ?: IllegalStateException(error.toString()))
}
