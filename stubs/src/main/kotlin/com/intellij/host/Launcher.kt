// The host stand-in's start: loads plugin.xml, creates the application and everything it registers,
// opens a project on a folder and performs an action by id, with a file of the folder selected or none, or shows a settings page by id.
package com.intellij.host

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.application.ApplicationManager
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.SwingUtilities
import kotlin.system.exitProcess

object Launcher {
  /** Loads every plugin.xml on the class path and creates the application with all that it registers. */
  @JvmStatic
  fun load(): HostApplication {
    val application = HostApplication(PluginXml.load(Launcher::class.java.classLoader))
    ApplicationManager.setApplication(application)
    application.createAll()
    application.initialize()
    return application
  }

  /**
   * Opens [folder] as a project and performs the action [actionId] on it, with [file] selected, and waits for the work
   * it hands on; returns false when the action is disabled.
   */
  @JvmStatic
  fun perform(application: HostApplication, folder: Path, actionId: String, file: Path? = null): Boolean {
    val project = application.openProject(folder)
    val action = ActionManager.getInstance().getAction(actionId) ?: error("No action is registered with the id $actionId")
    val selected = file?.let { HostFileSystem.findFile(folder.resolve(it)) ?: error("No file $it in $folder") }
    val event = AnActionEvent(project, listOfNotNull(selected?.let { CommonDataKeys.VIRTUAL_FILE to it },
                                                     selected?.let { CommonDataKeys.VIRTUAL_FILE_ARRAY to arrayOf(it) }).toMap())
    var performed = false
    SwingUtilities.invokeAndWait {
      action.update(event)
      if (event.presentation.isEnabled) {
        action.actionPerformed(event)
        performed = true
      }
    }
    application.awaitPooledTasks()
    return performed
  }

  /** Opens [folder] as a project and shows the settings page registered with [id] for it; tells whether it closed with OK. */
  @JvmStatic
  fun showSettings(application: HostApplication, folder: Path, id: String): Boolean {
    val project = application.openProject(folder)
    val configurable = application.createConfigurables(project).firstOrNull { it.first == id }?.second
                       ?: error("No settings page is registered with the id $id")
    return showConfigurable(project, configurable)
  }

  @JvmStatic
  fun main(args: Array<String>) {
    if (args.size !in 2..3 || !Files.isDirectory(Path.of(args[0]))) {
      System.err.println("usage: Launcher <project folder> <action id> [<selected file in the folder>]")
      System.err.println("       Launcher <project folder> --settings <settings page id>")
      exitProcess(2)
    }
    val application = load()
    if (args[1] == "--settings") {
      showSettings(application, Path.of(args[0]), args.getOrElse(2) { "" })
      application.dispose()
      exitProcess(0)
    }
    val performed = perform(application, Path.of(args[0]), args[1], args.getOrNull(2)?.let(Path::of))
    if (!performed) System.err.println("Action ${args[1]} is not enabled here")
    application.dispose()
    exitProcess(if (performed) 0 else 1)
  }
}
