// Stand-in for the IDE host's RemoteSdkException: a remote SDK that cannot be reached or used.
package com.intellij.remote

class RemoteSdkException(message: String?) : Exception(message)
