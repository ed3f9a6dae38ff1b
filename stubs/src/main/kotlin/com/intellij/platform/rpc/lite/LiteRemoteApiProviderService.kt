// Stand-in for the IDE host's resolver of remote APIs: the host stand-in is not split into a frontend and a backend, so there is no other side to resolve.
package com.intellij.platform.rpc.lite

import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor

object LiteRemoteApiProviderService {
  fun <T : RemoteApi<*>> tryResolve(descriptor: RemoteApiDescriptor<T>): T? = null

  suspend fun <T : RemoteApi<*>> awaitConnectionAndResolve(descriptor: RemoteApiDescriptor<T>): T? = null
}
