// Stand-in for the IDE host's ServerRuntimeException: a failure of a remote server's runtime.
package com.intellij.remoteServer.util

class ServerRuntimeException(message: String?, cause: Throwable?) : Exception(message, cause)
