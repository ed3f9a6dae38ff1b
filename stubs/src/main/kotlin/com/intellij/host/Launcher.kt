// The host stand-in's start: loads plugin.xml, creates the application and everything it registers,
// opens a project on a folder and performs an action by id.
package com.intellij.host

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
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
    return application
  }

  /** Opens [folder] as a project and performs the action [actionId] on it; returns false when the action is disabled. */
  @JvmStatic
  fun perform(application: HostApplication, folder: Path, actionId: String): Boolean {
    val project = application.openProject(folder)
    val action = ActionManager.getInstance().getAction(actionId) ?: error("No action is registered with the id $actionId")
    val event = AnActionEvent(project)
    var performed = false
    SwingUtilities.invokeAndWait {
      action.update(event)
      if (event.presentation.isEnabled) {
        action.actionPerformed(event)
        performed = true
      }
    }
    return performed
  }

  @JvmStatic
  fun main(args: Array<String>) {
    if (args.size != 2 || !Files.isDirectory(Path.of(args[0]))) {
      System.err.println("usage: Launcher <project folder> <action id>")
      exitProcess(2)
    }
    val application = load()
    val performed = perform(application, Path.of(args[0]), args[1])
    if (!performed) System.err.println("Action ${args[1]} is not enabled here")
    application.dispose()
    exitProcess(if (performed) 0 else 1)
  }
}
