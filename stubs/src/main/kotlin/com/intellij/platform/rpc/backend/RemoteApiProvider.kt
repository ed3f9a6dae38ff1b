// Stand-in for the IDE host's extension (com.intellij.platform.rpc.backend.remoteApiProvider) by which a backend offers
// the implementations of its remote APIs.
package com.intellij.platform.rpc.backend

import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor

interface RemoteApiProvider {
  fun Sink.remoteApis()

  /** Takes one implementation for each remote API, by its descriptor. */
  interface Sink {
    fun <T : RemoteApi<Unit>> remoteApi(descriptor: RemoteApiDescriptor<T>, implementation: () -> T)
  }
}
