// The host stand-in's start: loads plugin.xml, creates the application and everything it registers,
// opens a project on a folder and performs an action by id, with a file of the folder selected or none, or shows a settings page by id,
// or opens the Services view, selects a node by its path and performs an action on it, or runs a run configuration by its name,
// or opens a welcome-screen connector by id, or asks Search Everywhere's providers for the items of a text.
package com.intellij.host

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.execution.ProgramRunnerUtil
import com.intellij.execution.RunManager
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.services.ServiceViewManager
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.util.Disposer
import com.intellij.platform.searchEverywhere.SeItem
import com.intellij.platform.searchEverywhere.SeItemsProvider
import com.intellij.platform.searchEverywhere.SeItemsProviderFactory
import com.intellij.platform.searchEverywhere.SeParams
import com.intellij.platform.searchEverywhere.frontend.providers.actions.SeActionItem
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl
import java.io.File
import java.net.URLClassLoader
import java.nio.file.Files
import java.nio.file.Path
import com.jetbrains.gateway.api.GatewayUI
import java.awt.GraphicsEnvironment
import javax.swing.JComponent
import javax.swing.SwingUtilities
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.cancellation.CancellationException
import kotlin.system.exitProcess
import org.slf4j.ILoggerFactory

object Launcher {
  /** Loads every plugin.xml on the class path (of [loader]: another plugin's too) and creates the application with all that it registers. */
  @JvmStatic
  fun load(loader: ClassLoader = Launcher::class.java.classLoader): HostApplication {
    // SLF4J's provider that the program registers (devc's) logs through the factory it is handed: the host's, before anything logs.
    Class.forName("com.intellij.clouds.docker.devcontainers.cli.logging.SLF4JServiceProviderImplKt", true, loader)
      .getMethod("initializeLogging", ILoggerFactory::class.java).invoke(null, HostLoggerFactory)
    val application = HostApplication(PluginXml.load(loader))
    ApplicationManager.setApplication(application)
    application.createAll()
    application.initialize()
    return application
  }

  /**
   * Opens [folder] as a project and performs the action [actionId] on it, with [file] selected, and waits for the work
   * it hands on, and for the coroutines that opening the project starts; returns false when the action is disabled.
   */
  @JvmStatic
  fun perform(application: HostApplication, folder: Path, actionId: String, file: Path? = null): Boolean {
    val before = application.coroutines()
    val project = application.openProject(folder)
    val opening = application.coroutines() - before
    val selected = file?.let { HostFileSystem.findFile(folder.resolve(it)) ?: error("No file $it in $folder") }
    val event = AnActionEvent(project, listOfNotNull(selected?.let { CommonDataKeys.VIRTUAL_FILE to it },
                                                     selected?.let { CommonDataKeys.VIRTUAL_FILE_ARRAY to arrayOf(it) },
                                                     selected?.let { PsiManager.getInstance(project).findFile(it) }
                                                       ?.let { PlatformDataKeys.PSI_FILE to it }).toMap())
    // An action of the editor's menu that is disabled without an editor finds the selected file opened in one.
    if (selected != null && !selected.isDirectory) SwingUtilities.invokeAndWait {
      val editors = FileEditorManager.getInstance(project) as FileEditorManagerImpl
      ActionManager.getInstance().getAction(actionId)?.update(event)
      if (!event.presentation.isEnabled && editors.getAllEditors(selected).isEmpty()) editors.openFile(selected, false)
    }
    return perform(actionId, event, opening)
  }

  /** Performs the action [actionId] on the open [project] and waits for the work it hands on; returns false when the action is disabled. */
  @JvmStatic
  fun perform(project: Project, actionId: String): Boolean = perform(actionId, AnActionEvent(project, emptyMap()))

  /**
   * Performs the action [actionId] with [event] where it is enabled, on the event thread, and waits for the work it hands on: to
   * pooled threads, the event thread and the coroutines it starts in the host's scopes; and for the [opening] coroutines that
   * opening the project started (see [HostApplication.awaitWork]). A cancelled action (a dialog cancelled) ends quietly.
   */
  private fun perform(actionId: String, event: AnActionEvent, opening: Set<Job> = emptySet()): Boolean {
    val application = ApplicationManager.getApplication() as HostApplication
    val action = ActionManager.getInstance().getAction(actionId) ?: error("No action is registered with the id $actionId")
    var performed = false
    var handedOn = emptySet<Job>()
    SwingUtilities.invokeAndWait {
      action.update(event)
      if (event.presentation.isEnabled) {
        performed = true
        val before = application.coroutines()
        try {
          action.actionPerformed(event)
        }
        catch (_: CancellationException) {
        }
        handedOn = application.coroutines() - before
      }
    }
    application.awaitWork(handedOn, opening)
    return performed
  }

  /**
   * Opens the Services view of [project], the tree its registered contributors build (its tool window is shown); waits up to [timeoutMillis]
   * for the node at [path] (a node's text at each level from the top) and selects it; then performs the action [actionId] on
   * it, or, where none is named, opens it as a double click does. Returns false when the node did not appear or the action is
   * disabled.
   */
  @JvmStatic
  fun services(project: Project, path: List<String>, actionId: String? = null, timeoutMillis: Long = 30_000): Boolean {
    val view = ServiceViewManager.getInstance(project)
    view.show()
    val deadline = System.currentTimeMillis() + timeoutMillis
    var node = view.findNode(path)
    val opened = HashSet<Int>()
    while (node == null && System.currentTimeMillis() < deadline) {
      // The deepest node on the path that is there is opened once, as a person opening it does: a Docker connection's node connects.
      val depth = (path.size - 1 downTo 1).firstOrNull { view.findNode(path.take(it)) != null }
      if (depth != null && opened.add(depth)) view.findNode(path.take(depth))?.let { SwingUtilities.invokeAndWait { view.doubleClick(it) } }
      Thread.sleep(50)
      node = view.findNode(path)
    }
    if (node == null) return false
    view.select(node)
    if (actionId == null) {
      SwingUtilities.invokeAndWait { view.doubleClick(node) }
      return true
    }
    return perform(actionId, AnActionEvent(project, mapOf(PlatformCoreDataKeys.SELECTED_ITEMS to arrayOf(node.value))))
  }

  /** Runs the run configuration of [project] named [name] with the Run executor, as the Run action does, and waits for the work it hands on. */
  @JvmStatic
  fun run(project: Project, name: String) {
    val settings = RunManager.getInstance(project).allSettings.firstOrNull { it.name == name } ?: error("No run configuration is named $name")
    SwingUtilities.invokeAndWait { ProgramRunnerUtil.executeConfiguration(settings, DefaultRunExecutor.getRunExecutorInstance()) }
    (ApplicationManager.getApplication() as HostApplication).awaitPooledTasks()
  }

  /** Opens [folder] as a project and shows the settings page registered with [id] for it; tells whether it closed with OK. */
  @JvmStatic
  fun showSettings(application: HostApplication, folder: Path, id: String): Boolean {
    val project = application.openProject(folder)
    val configurable = application.createConfigurables(project).firstOrNull { it.first == id }?.second
                       ?: error("No settings page is registered with the id $id")
    return showConfigurable(project, configurable)
  }

  /** Opens the welcome screen on the connector registered with [id]: its view, or its recent-connections tab where [recent]; gives what the screen shows. */
  @JvmStatic
  fun connector(id: String, recent: Boolean = false): JComponent {
    SwingUtilities.invokeAndWait { GatewayUI.getInstance().show(id, recent) }
    return GatewayUI.getInstance().content
  }

  /**
   * Asks the provider of each registered Search Everywhere items provider factory for the items of [text] in [project], as the popup
   * does, and prints each provider's items in the order and with the weights it gives them; tells whether any item was found.
   */
  @JvmStatic
  fun search(project: Project, text: String): Boolean = runBlocking {
    var found = false
    for (factory in ExtensionPointName<SeItemsProviderFactory>("com.intellij.searchEverywhere.itemsProviderFactory").extensionList) {
      val provider = factory.getItemsProvider(project, DataContext.EMPTY_CONTEXT) ?: continue
      println(provider.displayName)
      provider.collectItems(SeParams(text), object : SeItemsProvider.Collector {
        override suspend fun put(item: SeItem): Boolean {
          found = true
          println("  ${item.weight()} ${(item as? SeActionItem)?.action?.presentation?.text ?: item}")
          return true
        }
      })
      Disposer.dispose(provider)
    }
    found
  }

  @JvmStatic
  fun main(args: Array<String>) {
    // Under `mvn exec:java` the program's class path is its class loader's: the programs it starts from it (the stand-in agent) take that one.
    (Launcher::class.java.classLoader as? URLClassLoader)?.let { loader ->
      System.setProperty("java.class.path", loader.urLs.joinToString(File.pathSeparator) { Path.of(it.toURI()).toString() })
    }
    if (args.getOrNull(0) == "--connector" && args.size > 1 && args[1] != "--recent") {
      val application = load()
      val screen = connector(args[1], "--recent" in args)
      // Headless, its text once it has not changed for a while (what the connector reads in the background has come in).
      var text: String? = null
      var stable = 0
      while (GraphicsEnvironment.isHeadless() && stable < 4) {
        Thread.sleep(500)
        var now = ""
        SwingUtilities.invokeAndWait { now = GatewayUI.texts(screen).joinToString("\n") }
        stable = if (now == text) stable + 1 else 0
        text = now
      }
      text?.let(::println)
      while (GatewayUI.getInstance().isShown) Thread.sleep(200)
      application.dispose()
      exitProcess(0)
    }
    if (args.size !in 2..4 || !Files.isDirectory(Path.of(args[0])) || args[1] == "--search" && args.size != 3 ||
        args[1] == "--settings" && args.size != 3 || args[1] == "--services" && args.size < 3) {
      System.err.println("usage: Launcher <project folder> <action id> [<selected file in the folder>]")
      System.err.println("       Launcher <project folder> --settings <settings page id>")
      System.err.println("       Launcher <project folder> --services <node path, texts joined by '/'> [<action id>]")
      System.err.println("       Launcher <project folder> --search <text>")
      System.err.println("       Launcher --connector <welcome-screen connector id> [--recent]")
      exitProcess(2)
    }
    val application = load()
    if (args[1] == "--services") {
      val project = application.openProject(Path.of(args[0]))
      val performed = services(project, args[2].split('/'), args.getOrNull(3))
      val view = ServiceViewManager.getInstance(project)
      println(view.render())
      view.selected?.let { println(view.details(it)) }
      application.dispose()
      exitProcess(if (!performed) 1 else if (Logger.errorCount.get() > 0) 3 else 0)
    }
    if (args[1] == "--search") {
      val found = search(application.openProject(Path.of(args[0])), args[2])
      application.dispose()
      exitProcess(if (!found) 1 else if (Logger.errorCount.get() > 0) 3 else 0)
    }
    if (args[1] == "--settings") {
      showSettings(application, Path.of(args[0]), args[2])
      application.dispose()
      exitProcess(0)
    }
    val performed = perform(application, Path.of(args[0]), args[1], args.getOrNull(2)?.let(Path::of))
    if (!performed) System.err.println("Action ${args[1]} is not enabled here")
    application.dispose()
    exitProcess(if (!performed) 1 else if (Logger.errorCount.get() > 0) 3 else 0)
  }
}
