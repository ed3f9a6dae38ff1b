// Stand-in for the IDE host's remote agent errors: the agent cannot be reached.
package com.intellij.platform.ijent

import java.io.IOException

sealed class IjentUnavailableException(message: String, cause: Throwable?) : IOException(message, cause) {
  class CommunicationFailure(message: String, cause: Throwable? = null) : IjentUnavailableException(message, cause)
}
