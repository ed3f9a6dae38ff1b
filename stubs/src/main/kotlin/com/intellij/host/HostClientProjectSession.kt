// Part of the host stand-in: a client's session on a project, with the services plugin.xml registers for clients (`projectService client="..."`), each created once with the session.
package com.intellij.host

import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.util.concurrent.ConcurrentHashMap

class HostClientProjectSession(override val project: Project) : ClientProjectSession, Disposable {
  private val services = ConcurrentHashMap<Class<*>, Any>()
  @Volatile private var disposed = false

  override val appSession: ClientAppSession = object : ClientAppSession {}

  override val isDisposed: Boolean get() = disposed || project.isDisposed

  init {
    Disposer.register(project, this)
  }

  @Suppress("UNCHECKED_CAST")
  override fun <T : Any> getService(serviceClass: Class<T>): T? {
    val registration = PluginXml.load(serviceClass.classLoader).clientProjectServices.firstOrNull {
      (it.attributes["serviceInterface"] ?: it.attributes["serviceImplementation"]) == serviceClass.name
    } ?: return null
    return synchronized(this) {
      services.getOrPut(serviceClass) {
        val implementation = Class.forName(registration.attributes.getValue("serviceImplementation"), true, serviceClass.classLoader)
        // Services are built only through a constructor taking the session, so a class with only a
        // no-argument constructor fails here, while IntelliJ can create such a service.
        val service = implementation.getDeclaredConstructor(ClientProjectSession::class.java).also { it.isAccessible = true }.newInstance(this)
        if (service is Disposable) Disposer.register(this, service)
        service
      } as T
    }
  }

  override fun dispose() {
    disposed = true
  }
}
