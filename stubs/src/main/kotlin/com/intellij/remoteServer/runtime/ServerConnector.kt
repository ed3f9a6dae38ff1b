// Stand-in for the IDE host's legacy ServerConnector: connects to a server and hands back its runtime.
package com.intellij.remoteServer.runtime

import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance

abstract class ServerConnector<D> {
  abstract fun connect(callback: ConnectionCallback<D>)

  interface ConnectionCallback<D> {
    fun connected(serverRuntimeInstance: ServerRuntimeInstance<D>)

    fun errorOccurred(errorMessage: String)
  }
}
