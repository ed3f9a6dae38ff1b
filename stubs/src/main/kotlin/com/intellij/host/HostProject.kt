// Stand-in for the IDE host's project: opened on a folder, with the host's own project services and those of plugin.xml.
package com.intellij.host

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import java.util.concurrent.ConcurrentHashMap
import com.intellij.util.messages.MessageBus
import com.intellij.util.messages.Topic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.nio.file.Path

class HostProject(val folder: Path, private val application: HostApplication, private val default: Boolean = false) : Project {
  val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob(application.coroutineScope.coroutineContext[Job]) + Dispatchers.Default)
  private val services = ServiceContainer(hostProjectServices + application.plugins.projectServices, this, coroutineScope) { folder.resolve(".idea") }
  @Volatile private var disposed = false
  private val messageBus: MessageBus = MessageBus()

  private val userData = ConcurrentHashMap<Key<*>, Any>()

  /** The activities started when the project opened, by class; the opening waits for none of them. */
  val startupActivities = ConcurrentHashMap<Class<*>, Job>()

  override fun getMessageBus(): MessageBus = messageBus

  @Suppress("UNCHECKED_CAST")
  override fun <T> getUserData(key: Key<T>): T? = userData[key] as T?

  override fun <T> putUserData(key: Key<T>, value: T?) {
    if (value == null) userData.remove(key) else userData[key] = value
  }

  override fun <T> getService(serviceClass: Class<T>): T = services.get(serviceClass)

  /** Creates the project's services, and its listeners, each hearing the topic its registration names. */
  fun createAll() {
    services.createAll()
    for (registration in application.plugins.projectListeners) {
      val topic = Class.forName(registration.attributes.getValue("topic")).fields.map { it.get(null) }.filterIsInstance<Topic<Any>>().single()
      messageBus.connect().subscribe(topic, instantiate(Class.forName(registration.attributes.getValue("class")), this, coroutineScope))
    }
  }

  override fun getName(): String = folder.fileName?.toString() ?: folder.toString()

  override fun getBasePath(): String = folder.toString().replace('\\', '/')

  override fun getProjectFilePath(): String = folder.resolve(".idea/misc.xml").toString().replace('\\', '/')

  override fun isDisposed(): Boolean = disposed

  /** The template project, which settings without an open project belong to. */
  override fun isDefault(): Boolean = default

  override fun getLocationHash(): String = getName() + "." + Integer.toHexString(getBasePath().hashCode())

  override fun dispose() {
    services.saveStates()
    disposed = true
    coroutineScope.cancel()
  }
}
