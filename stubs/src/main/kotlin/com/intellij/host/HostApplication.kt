// Stand-in for the IDE host's application: its own services, and the services, extensions and actions of plugin.xml.
package com.intellij.host

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.Application
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.util.concurrent.ConcurrentHashMap

class HostApplication(val plugins: PluginXml) : Application {
  val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
  private val services = ServiceContainer(hostApplicationServices + plugins.applicationServices, null, coroutineScope)
  private val extensionsByName = ConcurrentHashMap<String, List<Any>>()
  private val actionsById = LinkedHashMap<String, AnAction>()

  val actionManager: ActionManager = object : ActionManager() {
    override fun getAction(id: String): AnAction? = actionsById[id]
  }

  override fun <T> getService(serviceClass: Class<T>): T = services.get(serviceClass)

  fun extensions(name: String): List<Any> = extensionsByName[name] ?: run {
    require(name in plugins.extensionPoints) { "Extension point $name is not declared in plugin.xml" }
    emptyList()
  }

  /** Creates every registered service, extension and action; a class that doesn't load or instantiate is an error. */
  fun createAll() {
    services.createAll()
    val created = LinkedHashMap<String, MutableList<Any>>()
    for ((epName, registration) in plugins.extensions) {
      require(epName in plugins.extensionPoints) { "Extension point $epName is not declared in plugin.xml" }
      val className = registration.attributes["implementation"] ?: registration.attributes["instance"]
                      ?: error("Extension of $epName names no implementation class")
      created.getOrPut(epName) { ArrayList() }.add(instantiate(Class.forName(className), null, coroutineScope))
    }
    extensionsByName.putAll(created)
    for (registration in plugins.actions) {
      val id = registration.attributes.getValue("id")
      actionsById[id] = instantiate(Class.forName(registration.attributes.getValue("class")), null, coroutineScope) as AnAction
    }
  }

  fun openProject(folder: java.nio.file.Path): HostProject {
    val project = HostProject(folder.toAbsolutePath().normalize(), this)
    Disposer.register(this, project)
    project.createAll()
    return project
  }

  override fun dispose() = coroutineScope.cancel()
}

/** Services registered under an interface (or their own class), created once on first use. */
internal class ServiceContainer(
  registrations: List<Registration>,
  private val project: Project?,
  private val scope: CoroutineScope,
) {
  private val implementations = registrations.associate {
    val implementation = it.attributes.getValue("serviceImplementation")
    (it.attributes["serviceInterface"] ?: implementation) to implementation
  }
  private val instances = ConcurrentHashMap<String, Any>()

  @Suppress("UNCHECKED_CAST")
  fun <T> get(serviceClass: Class<T>): T {
    instances[serviceClass.name]?.let { return it as T }
    val implementation = implementations[serviceClass.name]?.let { Class.forName(it, true, serviceClass.classLoader) }
                         ?: serviceClass.takeIf { c -> c.annotations.any { it.annotationClass.simpleName == "Service" } }
                         ?: return null as T
    return synchronized(this) {
      instances.getOrPut(serviceClass.name) { instantiate(implementation, project, scope) } as T
    }
  }

  fun createAll() {
    for (name in implementations.keys) get(Class.forName(name))
  }
}

/** Calls the constructor whose parameters the host can supply: the project, a coroutine scope, or none. */
internal fun instantiate(cls: Class<*>, project: Project?, scope: CoroutineScope): Any {
  cls.kotlin.objectInstance?.let { return it }
  val constructor = cls.declaredConstructors.sortedByDescending { it.parameterCount }.firstOrNull { c ->
    c.parameterTypes.all { it == Project::class.java && project != null || it == CoroutineScope::class.java }
  } ?: error("${cls.name} has no constructor the host can call")
  constructor.isAccessible = true
  return constructor.newInstance(*constructor.parameterTypes.map { if (it == Project::class.java) project else scope }.toTypedArray())
}
