/*
 * Starts the host application with a project open on a folder. It then blocks until the project's
 * settings load activity has finished, so tests see the settings the program itself loaded. It
 * provides the project context, a context for a file under the folder, and a runner for suspending
 * calls with a 20-second limit. Closing disposes the whole application.
 */
package com.intellij.platform.settings.v2

import com.intellij.host.HostApplication
import com.intellij.host.HostFileSystem
import com.intellij.host.HostProject
import com.intellij.host.Launcher
import com.intellij.openapi.util.Disposer
import com.intellij.platform.settings.v2.impl.ProjectSettingsLoadActivity
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.nio.file.Files
import java.nio.file.Path
import kotlin.time.Duration.Companion.seconds

/** The host started with a project open on [folder]; its settings are those the program itself loads. */
class SettingsHost(val folder: Path) : AutoCloseable {
  val application: HostApplication = Launcher.load()
  val project: HostProject = application.openProject(folder).apply {
    // getValue throws if the activity is not registered, and join blocks construction until the
    // loading is done.
    runBlocking { startupActivities.getValue(ProjectSettingsLoadActivity::class.java).join() }
  }
  val projectContext: SettingsContext get() = SettingsContext.project(project)

  fun fileContext(relativePath: String): SettingsContext =
    SettingsContext.file(HostFileSystem.findFile(folder.resolve(relativePath))!!, project)

  fun <T> await(block: suspend () -> T): T = runBlocking { withTimeout(20.seconds) { block() } }

  override fun close() = Disposer.dispose(application)
}

/**
 * Creates the missing parent folders first, so nested paths can be written in one call.
 */
fun Path.write(relativePath: String, text: String): Path =
  resolve(relativePath).also { Files.createDirectories(it.parent); Files.writeString(it, text) }
