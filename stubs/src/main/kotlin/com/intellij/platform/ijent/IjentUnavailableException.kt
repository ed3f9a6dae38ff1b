// Stand-in for the IDE host's remote agent errors: the agent cannot be reached.
package com.intellij.platform.ijent

import com.intellij.platform.eel.EelUnavailableException
import java.util.concurrent.CancellationException

sealed class IjentUnavailableException(message: String, cause: Throwable?) : EelUnavailableException(message, cause) {
  class CommunicationFailure(message: String, cause: Throwable? = null) : IjentUnavailableException(message, cause)

  class ClosedByApplication(message: String, cause: Throwable? = null) : IjentUnavailableException(message, cause)

  companion object {
    /** The agent's unavailability that cancellations carry as their cause, where there is one; otherwise [err]. */
    fun unwrapFromCancellationExceptions(err: Throwable): Throwable {
      var cause: Throwable? = err
      while (cause is CancellationException) cause = cause.cause
      return cause as? IjentUnavailableException ?: err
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
