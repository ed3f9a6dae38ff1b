// Stand-in for the IDE host's RemoteApiProviderService: resolves a remote API to its implementation. The host stand-in is
// not split, so the backend is in the same process: the implementation that a registered RemoteApiProvider
// (com.intellij.platform.rpc.backend.remoteApiProvider) offers is handed out itself, created once per application.
package com.intellij.platform.rpc

import com.intellij.host.HostApplication
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.platform.rpc.backend.RemoteApiProvider
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.client.ServiceId
import fleet.rpc.client.UnresolvedServiceException
import java.util.concurrent.ConcurrentHashMap

@Service
object RemoteApiProviderService {
  private val implementations = ConcurrentHashMap<Pair<HostApplication, String>, Any>()

  /** The implementation of [descriptor]'s API; throws where no backend offers one. */
  suspend fun <T : RemoteApi<*>> resolve(descriptor: RemoteApiDescriptor<T>): T =
    tryResolve(descriptor) ?: throw UnresolvedServiceException(ServiceId(descriptor.apiFqn))

  @Suppress("UNCHECKED_CAST")
  fun <T : RemoteApi<*>> tryResolve(descriptor: RemoteApiDescriptor<T>): T? {
    val application = ApplicationManager.getApplication() as HostApplication
    return implementations.computeIfAbsent(application to descriptor.apiFqn) {
      var found: Any? = null
      val sink = object : RemoteApiProvider.Sink {
        override fun <A : RemoteApi<Unit>> remoteApi(descriptor: RemoteApiDescriptor<A>, implementation: () -> A) {
          if (found == null && descriptor.apiFqn == it.second) found = implementation()
        }
      }
      application.extensions("com.intellij.platform.rpc.backend.remoteApiProvider").forEach { with(it as RemoteApiProvider) { sink.remoteApis() } }
      found ?: NONE
    }.takeIf { it !== NONE } as T?
  }

  private val NONE = Any()
}
