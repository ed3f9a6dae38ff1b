/*
 * Hosts the IDE side of a services server. Its endpoints come from handler beans registered on an
 * extension point, and each handler is resolved once per endpoint and then cached. A listener set
 * up at construction removes an endpoint's cache entry when its extension is unloaded, so the next
 * lookup resolves it again. The socket address is built from the current process id.
 */
package com.intellij.station.core

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionPointListener
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.extensions.PluginDescriptor
import com.intellij.station.comms.common.ServicesServerHostApplication
import com.intellij.station.comms.common.api.StationServiceRequestHandler
import com.intellij.station.comms.common.utils.StationConstants
import com.intellij.station.core.services.ServiceImplementationBean
import kotlinx.coroutines.CoroutineScope
import java.net.UnixDomainSocketAddress
import java.nio.file.Path
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class IdeServicesHostApplication(scope: CoroutineScope) : ServicesServerHostApplication {
  companion object {
    val EP_NAME: ExtensionPointName<ServiceImplementationBean<StationServiceRequestHandler<*, *>>> =
      ExtensionPointName<ServiceImplementationBean<StationServiceRequestHandler<*, *>>>(
        "com.intellij.station.core.handler")

    /**
     * Looks the instance up as an application service, and throws with class loader and client
     * details when it is not registered.
     */
    val instance: IdeServicesHostApplication
      get() {
        val serviceClass = IdeServicesHostApplication::class.java
        return ApplicationManager.getApplication().getService<IdeServicesHostApplication>(serviceClass)
               ?: throw RuntimeException("Cannot find service ${serviceClass.getName()} (classloader=${serviceClass.getClassLoader()}, client=${ClientId.currentOrNull})")
      }
  }

  /**
   * Each instance gets a fresh random value.
   */
  val ideId: String = UUID.randomUUID().toString()

  init {
    EP_NAME.addExtensionPointListener(scope, object : ExtensionPointListener<ServiceImplementationBean<StationServiceRequestHandler<*, *>>> {
      override fun extensionRemoved(extension: ServiceImplementationBean<StationServiceRequestHandler<*, *>>, pluginDescriptor: PluginDescriptor) {
        // The key is the bean's declared endpoint, which is the same key getServiceForEndpoint
        // caches under.
        serviceCache.remove(extension.endpoint)
      }
    })
  }

  private val serviceCache = ConcurrentHashMap<String, StationServiceRequestHandler<*, *>?>()

  override fun getKnownEndpoints(): List<String> {
    return EP_NAME.extensionList.map { it.endpoint }
  }

  override fun getServiceForEndpoint(endpoint: String): StationServiceRequestHandler<*, *>? {
    // ConcurrentHashMap stores no mapping when the computed value is null, so an unknown endpoint
    // is searched for again on every call.
    return serviceCache.computeIfAbsent(endpoint) { endpoint: String? -> getServiceForEndpointImpl(endpoint!!) }
  }

  private fun getServiceForEndpointImpl(endpoint: String): StationServiceRequestHandler<*, *>? {
    // Takes the first bean whose declared endpoint matches. The handler's own metaInfo endpoint is
    // compared only under assertions.
    val serviceBean = EP_NAME.findFirstSafe { it.endpoint == endpoint }
    val service = serviceBean?.instance
    if (service != null) {
      // Only checked when assertions are enabled
      assert(service.metaInfo.endpoint == endpoint) {
        "Handled endpoint mismatch: declared ${endpoint}, actual ${service.metaInfo.endpoint}"
      }
    }
    return service
  }

  override fun getBindAddress(): UnixDomainSocketAddress {
    val id = ProcessHandle.current().pid()
    val tmpDir = StationConstants.ideBaseDirectory
    // For example, process 4242 binds to jb.station.ij.4242.sock inside ideBaseDirectory.
    return UnixDomainSocketAddress.of(Path.of(tmpDir, "jb.station.ij.${id}.sock"))
  }
}
