// Stand-in for the IDE host's application: its own services, and the services, extensions and actions of plugin.xml.
package com.intellij.host

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.ide.AppLifecycleListener
import com.intellij.ide.ApplicationInitializedListener
import com.intellij.openapi.application.ex.ApplicationEx
import com.intellij.util.messages.MessageBus
import com.intellij.util.messages.Topic
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.extensions.PluginDescriptor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.project.ProjectCloseListener
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFileManager
import com.jetbrains.rd.util.lifetime.Lifetime
import com.intellij.openapi.diagnostic.Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.util.xmlb.XmlSerializer
import java.lang.management.ManagementFactory
import java.nio.file.Files
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.Future
import javax.swing.SwingUtilities

class HostApplication(val plugins: PluginXml) : ApplicationEx, ComponentManagerEx {
  val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
  private val services = ServiceContainer(hostApplicationServices + plugins.applicationServices, null, coroutineScope) { home.resolve("config/options") }
  private val extensionsByName = ConcurrentHashMap<String, List<Any>>()
  private val extensionIds = ConcurrentHashMap<Any, String>()
  private val extensionAttributes = ConcurrentHashMap<Any, Map<String, String>>()
  private val listeners = ArrayList<Any>()
  private val openProjects = CopyOnWriteArrayList<HostProject>()
  private val pooledThreads = Executors.newCachedThreadPool()
  private val pooledTasks = CopyOnWriteArrayList<Future<*>>()

  /** The host's own folder for its configuration and system directories: `host.home` where given (the start's), else new for this run. */
  val home: java.nio.file.Path = System.getProperty("host.home")?.let { Files.createDirectories(java.nio.file.Path.of(it)) }
                                 ?: Files.createTempDirectory("host-")

  /** Whether no earlier run kept its configuration in [home]. */
  val isNewConfiguration: Boolean = Files.notExists(home.resolve("config"))

  /** The plugin that every plugin.xml on the class path makes up. */
  val pluginDescriptor: PluginDescriptor = object : PluginDescriptor {
    override val pluginId: PluginId = PluginId.getId(plugins.pluginId)
  }

  val projectManager: ProjectManager = object : ProjectManager() {
    override val openProjects: Array<com.intellij.openapi.project.Project>
      get() = this@HostApplication.openProjects.toTypedArray()
  }
  private val actionsById = LinkedHashMap<String, AnAction>()

  val actionManager: ActionManager = object : ActionManager() {
    override fun getAction(id: String): AnAction? = actionsById[id]

    override fun getActionIdList(idPrefix: String): List<String> = actionsById.keys.filter { it.startsWith(idPrefix) }
  }

  @Suppress("UNCHECKED_CAST")
  override fun <T> getService(serviceClass: Class<T>): T =
    if (serviceClass == ActionManager::class.java) actionManager as T else services.get(serviceClass)

  override val messageBus: MessageBus = MessageBus()

  @Volatile override var isExitInProgress: Boolean = false
    private set

  /** The code [exit] was called with; null while the application runs. */
  @Volatile var exitCode: Int? = null
    private set

  override fun exit(exitCode: Int) {
    isExitInProgress = true
    this.exitCode = exitCode
    messageBus.syncPublisher(AppLifecycleListener.TOPIC).appWillBeClosed(false)
    listeners.filterIsInstance<AppLifecycleListener>().forEach { it.appWillBeClosed(false) }
    dispose()
  }

  @Volatile override var isDisposed: Boolean = false
    private set

  fun extensions(name: String): List<Any> = extensionsByName[name] ?: run {
    require(name in plugins.extensionPoints || name in hostExtensionPoints) { "Extension point $name is not declared in plugin.xml" }
    emptyList()
  }

  /** The attributes [extension] was registered with in plugin.xml. */
  fun extensionAttributes(extension: Any): Map<String, String> = extensionAttributes[extension].orEmpty()

  /** The `id` attribute [extension] was registered with. */
  fun extensionId(name: String, extension: Any): String? = extensionIds[extension]

  override fun executeOnPooledThread(action: Runnable): Future<*> = pooledThreads.submit(action).also { pooledTasks += it }

  override fun invokeLater(action: Runnable) = SwingUtilities.invokeLater(action)

  /** Waits until the work handed to pooled threads, and what it then handed to the event thread, is done. */
  fun awaitPooledTasks() {
    while (pooledTasks.isNotEmpty()) pooledTasks.removeAt(0).get()
    SwingUtilities.invokeAndWait {}
  }

  /**
   * The coroutines that run now, started right in the host's scopes: the application's (which its services get), its projects'
   * and the eternal lifetime's. Each ends once what it started in itself ends; a scope that code makes of its own (a
   * connection's, a session's) lives as long as what it belongs to, and is not one of them.
   */
  fun coroutines(): Set<Job> = (listOf(coroutineScope, Lifetime.Eternal.coroutineScope) + openProjects.map { it.coroutineScope })
    .flatMap { scope -> scope.coroutineContext.job.children.filter { it !is CompletableJob }.toList() }.toSet()

  /**
   * Waits for the work handed to pooled threads and the event thread, and for [started] and [opening] to end (with what they
   * started in themselves), or else to wait with no coroutine thread at work and no modal dialog or chooser showing, five seconds
   * while one of [started] runs, else one: a coroutine may wait for ever (a listener of changes, a connection retried, a stream read).
   */
  fun awaitWork(started: Collection<Job>, opening: Collection<Job> = emptyList()) {
    awaitPooledTasks()
    val cpu = HashMap<Long, Long>()
    var quietSince = System.nanoTime()
    while ((started + opening).any { it.isActive } &&
           System.nanoTime() - quietSince < (if (started.any { it.isActive }) 5_000_000_000 else 1_000_000_000)) {
      if (coroutineThreadsAtWork(cpu) || java.awt.Window.getWindows().any { it is java.awt.Dialog && it.isModal && it.isShowing }) quietSince = System.nanoTime()
      Thread.sleep(50)
    }
    awaitPooledTasks()
  }

  /** Whether a thread of the coroutines' pool has run since the last look (its times in [cpu]) or waits for a program it started. */
  private fun coroutineThreadsAtWork(cpu: MutableMap<Long, Long>): Boolean = Thread.getAllStackTraces().count { (thread, stack) ->
    if (thread.javaClass.name != "kotlinx.coroutines.scheduling.CoroutineScheduler\$Worker") return@count false
    val time = ManagementFactory.getThreadMXBean().getThreadCpuTime(thread.threadId())
    (time - (cpu.put(thread.threadId(), time) ?: time) > 10_000_000) || stack.any { it.className.startsWith("java.lang.Process") }
  } > 0

  /** Creates every registered service, extension and action; a class that doesn't load or instantiate is an error. */
  fun createAll() {
    val created = LinkedHashMap<String, MutableList<Any>>()
    for ((epName, registration) in plugins.extensions) {
      if (epName in valueExtensionPoints) continue // values with no class: the stand-in Registry and AdvancedSettings read them
      if (epName in configurableExtensionPoints) { configurableClass(registration); continue } // created for a project when shown
      require(epName in plugins.extensionPoints || epName in hostExtensionPoints) { "Extension point $epName is not declared in plugin.xml" }
      val className = registration.attributes["implementation"] ?: registration.attributes["instance"]
                      ?: registration.attributes["implementationClass"] ?: registration.attributes["className"] ?: error("Extension of $epName names no implementation class")
      val beanClass = plugins.extensionPoints[epName]?.attributes?.get("beanClass")
      val cls = Class.forName(className)
      // A file type registered with a fieldName is the value of that static field.
      val extension = if (beanClass != null) bean(Class.forName(beanClass), registration.attributes)
                      else registration.attributes["fieldName"]?.let { cls.getField(it).get(null) } ?: instantiate(cls, null, coroutineScope)
      registration.attributes["id"]?.let { extensionIds[extension] = it }
      extensionAttributes[extension] = registration.attributes
      created.getOrPut(epName) { ArrayList() }.add(extension)
    }
    extensionsByName.putAll(created)
    services.createAll()
    plugins.listeners.mapTo(listeners) { instantiate(Class.forName(it.attributes.getValue("class")), null, coroutineScope) }
    // Listeners of the host's own events are called by the host; the others hear the topic their interface declares.
    for ((registration, listener) in plugins.listeners.zip(listeners)) {
      if (listener is AppLifecycleListener || listener is ProjectCloseListener) continue
      val topic = Class.forName(registration.attributes.getValue("topic")).fields.map { it.get(null) }.filterIsInstance<Topic<Any>>().singleOrNull() ?: continue
      messageBus.connect().subscribe(topic, listener)
    }
    for (registration in plugins.actions) {
      val id = registration.attributes.getValue("id")
      actionsById[id] = (instantiate(Class.forName(registration.attributes.getValue("class")), null, coroutineScope) as AnAction).apply {
        templatePresentation.text = registration.attributes["text"]
        templatePresentation.description = registration.attributes["description"]
      }
    }
    for ((id, className) in hostActions) actionsById[id] = instantiate(Class.forName(className), null, coroutineScope) as AnAction
  }

  /** Runs the work registered for the start of the application. */
  fun initialize() = runBlocking {
    extensions("com.intellij.applicationInitializedListener").forEach { (it as ApplicationInitializedListener).execute() }
  }

  /** The template project, on a folder of the host's own, with its services. */
  val defaultProject: HostProject by lazy {
    HostProject(Files.createDirectories(home.resolve("default")), this, true).also {
      Disposer.register(this, it)
      it.createAll()
    }
  }

  /** Opens a project on [folder] and starts the activities registered for an opened project, in its scope, without waiting for them. */
  fun openProject(folder: java.nio.file.Path): HostProject {
    val project = HostProject(folder.toAbsolutePath().normalize(), this)
    Disposer.register(this, project)
    openProjects += project
    // The folder is looked at when it opens, so that a refresh later sees what changes in it.
    VirtualFileManager.getInstance().syncRefresh()
    project.createAll()
    for (activity in extensions("com.intellij.postStartupActivity")) {
      project.startupActivities[activity.javaClass] = project.coroutineScope.launch { (activity as ProjectActivity).execute(project) }
    }
    return project
  }

  /** Tells the listeners that [project] closes, then disposes it. */
  fun closeProject(project: HostProject) {
    listeners.filterIsInstance<ProjectCloseListener>().forEach { it.projectClosing(project) }
    openProjects -= project
    Disposer.dispose(project)
  }

  /** Closes the open projects (each saves its state) and saves the application's. */
  override fun dispose() {
    // Closing saves the documents edited and not saved, as the IDE does.
    runWriteAction { FileDocumentManager.getInstance().run { unsavedDocuments.forEach(::saveDocument) } }
    openProjects.forEach(::closeProject)
    services.saveStates()
    isDisposed = true
    listeners.filterIsInstance<AppLifecycleListener>().forEach { it.beforeAppWillBeClosed(false) }
    pooledThreads.shutdown()
    coroutineScope.cancel()
  }
}

/** The host's handler of an exception that no coroutine handles (kotlinx loads it as a service): logged as an error, as the IDE does. */
class HostCoroutineExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
  override fun handleException(context: CoroutineContext, exception: Throwable) =
    Logger.getInstance(HostApplication::class.java).error("A coroutine failed: $context", exception)
}

/** Services registered under an interface (or their own class), created once on first use. */
internal class ServiceContainer(
  registrations: List<Registration>,
  private val project: Project?,
  private val scope: CoroutineScope,
  private val storageFolder: () -> java.nio.file.Path,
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
      instances.getOrPut(serviceClass.name) { instantiate(implementation, project, scope).also(::loadState) } as T
    }
  }

  private fun storage(service: Any): java.nio.file.Path? =
    service.javaClass.getAnnotation(State::class.java)?.storages?.firstOrNull { !it.deprecated }?.let { storageFolder().resolve(it.value) }

  /** A persistent service's state is read from its storage file, where there is one. */
  @Suppress("UNCHECKED_CAST")
  private fun loadState(service: Any) {
    if (service !is PersistentStateComponent<*>) return
    val file = storage(service)?.takeIf { Files.isRegularFile(it) } ?: return
    val stateClass = service.getState()?.javaClass ?: return
    val element = Files.newInputStream(file).use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }.documentElement
    (service as PersistentStateComponent<Any>).loadState(XmlSerializer.deserialize(element, stateClass))
  }

  /** Writes the state of every persistent service created to its storage file; one that cannot be written (its machine gone) is told of. */
  fun saveStates() {
    for (service in instances.values) {
      val file = (service as? PersistentStateComponent<*>)?.let(::storage) ?: continue
      val state = service.getState() ?: continue
      runCatching {
        Files.createDirectories(file.parent)
        val element = XmlSerializer.serialize(state)
        Files.newOutputStream(file).use { TransformerFactory.newInstance().newTransformer().transform(DOMSource(element), StreamResult(it)) }
      }.onFailure { Logger.getInstance(HostApplication::class.java).warn("Cannot save $file", it) }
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

/** A bean-class extension: its fields set from the registration's attributes of the same name. */
private fun bean(cls: Class<*>, attributes: Map<String, String>): Any {
  val bean = cls.getDeclaredConstructor().newInstance()
  for ((name, value) in attributes) {
    val field = cls.declaredFields.firstOrNull { it.name == name } ?: continue
    field.isAccessible = true
    field.set(bean, value)
  }
  return bean
}

/** The host's own actions, by id: its parts that call into the plugin's code are compiled with it (stubs/src/plugged). */
private val hostActions = mapOf(
  "CheckForUpdate" to "com.intellij.openapi.updateSettings.impl.CheckForUpdateAction",
)

/** The extension points of the host itself, which plugins register extensions under. */
private val hostExtensionPoints = setOf(
  "com.intellij.platform.rpc.applicationRemoteTopicListener",
  "com.intellij.runLineMarkerContributor",
  "com.intellij.codeInsight.lineMarkerProvider",
  "com.intellij.intentionAction",
  "com.intellij.programRunner",
  "com.intellij.codeInsight.inlayProvider",
  "com.intellij.applicationInitializedListener",
  "com.intellij.troubleInfoCollector",
  "com.intellij.postStartupActivity",
  "com.intellij.search.topHitProvider",
  "com.intellij.search.projectOptionsTopHitProvider",
  "com.intellij.cachesInvalidator",
  "com.intellij.ignoredFileProvider",
  "com.intellij.fileType",
  "com.intellij.fileTypeDetector",
  "com.intellij.lang.parserDefinition",
  "com.intellij.lang.elementManipulator",
  "com.intellij.psi.referenceContributor",
  "com.intellij.languageInjector",
  "com.intellij.lang.documentationProvider",
  "com.intellij.platform.backend.documentation.lookupElementTargetProvider",
  "com.intellij.completion.contributor",
  "com.intellij.lang.foldingBuilder",
  "com.intellij.localInspection",
  "com.intellij.targetElementEvaluator",
  "com.intellij.externalUpdateProvider",
  "com.intellij.searchEverywhere.itemsProviderFactory",
  "com.intellij.statistics.applicationUsagesCollector",
  "com.intellij.editorNotificationProvider",
  "com.intellij.liveTemplateSubstitutor",
  "com.intellij.backendActionDataProvider",
  "com.intellij.eelMachineResolver",
  "com.intellij.eelMachineNioFsUriProvider",
  "com.intellij.multiRoutingFileSystemBackend",
  "com.intellij.remoteServer.type",
  "com.intellij.remoteServer.deploymentSource.type",
  "com.jetbrains.gateway.connector",
  "com.intellij.serviceViewContributor",
  "com.intellij.eelEnvironmentHousekeepingService",
  "com.intellij.platform.rpc.backend.remoteApiProvider",
  "com.intellij.serviceViewBackendNavigatableProvider",
  "com.intellij.serviceViewBackendSelectedItemProvider",
  "com.intellij.eelEnvironmentInitializer",
  "com.intellij.writingAccessProvider",
  "com.intellij.executionTargetType",
  "com.intellij.executionTargetLanguageRuntimeType",
  "com.intellij.ijentDashboardTab",
  "com.intellij.scratch.rootType",
)

/** Host extension points whose extensions are values, not classes. */
private val valueExtensionPoints = setOf("com.intellij.registryKey", "com.intellij.advancedSetting", "com.intellij.notificationGroup")
