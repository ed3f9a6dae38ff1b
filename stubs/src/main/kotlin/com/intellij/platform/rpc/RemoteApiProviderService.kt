// Stand-in for the IDE host's RemoteApiProviderService: resolves a remote API on the other side. The host stand-in is not split, so there is no other side.
package com.intellij.platform.rpc

import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor

object RemoteApiProviderService {
  suspend fun <T : RemoteApi<*>> resolve(descriptor: RemoteApiDescriptor<T>): T =
    throw UnsupportedOperationException("The host stand-in has no other side to resolve ${descriptor.apiFqn} on")
}
