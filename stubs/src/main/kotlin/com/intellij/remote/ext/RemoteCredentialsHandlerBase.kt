// Stand-in for the IDE host's RemoteCredentialsHandlerBase: the handler of one remote SDK's credentials.
package com.intellij.remote.ext

abstract class RemoteCredentialsHandlerBase<T>(private val credentials: T) {
  fun getCredentials(): T = credentials

  abstract fun getId(): String
}
