// Stand-in for the IDE host's environment API (eel): an environment that cannot be reached.
package com.intellij.platform.eel

import java.io.IOException
import java.util.concurrent.CancellationException

abstract class EelUnavailableException(message: String, cause: Throwable?) : IOException(message, cause) {
  /** The environment was left on purpose, for example when the user cancelled a login. */
  /** Trying again would fail the same way, for example a refused login. */
  open class Conclusive(message: String, cause: Throwable?) : EelUnavailableException(message, cause)

  /** The environment stopped answering, or refused what was asked. */
  class CommunicationFailure(message: String, cause: Throwable? = null) : EelUnavailableException(message, cause)

  class IntendedExit(message: String, cause: Throwable? = null) : EelUnavailableException(message, cause)

  companion object {
    /** The unavailability that cancellations carry as their cause, where there is one; otherwise [err]. */
    fun unwrapFromCancellationExceptions(err: Throwable): Throwable {
      var cause: Throwable? = err
      while (cause is CancellationException) cause = cause.cause
      return cause as? EelUnavailableException ?: err
    }

    inline fun <T> unwrapFromCancellationExceptions(body: () -> T): T =
      try {
        body()
      }
      catch (err: Throwable) {
        throw unwrapFromCancellationExceptions(err)
      }
  }
}
