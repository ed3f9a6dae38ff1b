/*
 * Lets a person browse a running container's files through a file system cached on the runtime.
 * getFileSystem creates the DockerFileSystem on first use, stores it in the runtime's user data
 * and ties its disposal to the runtime; the action fetches its root off the event thread, then
 * opens a file chooser on it.
 */
package com.intellij.docker.vfs

import com.intellij.docker.action.containers.ContainerActionBase
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.openapi.application.EDT
import com.intellij.openapi.fileChooser.FileChooser
import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

private val FILE_SYSTEM_KEY = Key<DockerFileSystem>("com.intellij.docker.vfs.DockerFileSystem")

/** The running container's file system, made once and disposed with the container's runtime. */
@ApiStatus.Internal
fun DockerApplicationRuntime.getFileSystem(): DockerFileSystem = synchronized(this) {
  // Locking on the runtime makes check-and-create one step, so two callers can't each build a file
  // system.
  getUserData(FILE_SYSTEM_KEY) ?: DockerFileSystem(this).also {
    putUserData(FILE_SYSTEM_KEY, it)
    Disposer.register(this, it)
  }
}

/** Shows the files of the selected running container from its root; a chosen file opens read-only in an editor. */
@ApiStatus.Internal
class ShowContainerFilesAction : ContainerActionBase() {
  override fun isEnabled(runtime: DockerApplicationRuntime): Boolean = runtime.isRunning

  override suspend fun doPerformAction(e: AnActionEvent, runtime: DockerApplicationRuntime) {
    val project = e.project ?: return
    // The root is fetched on the IO dispatcher; a null root ends the action without a dialog.
    val root = withContext(Dispatchers.IO) { runtime.getFileSystem().root } ?: return
    withContext(Dispatchers.EDT) {
      // Single files only, hidden ones shown, starting at the root; each chosen file is opened
      // with focus.
      val descriptor = FileChooserDescriptor(true, false, false, false, false, false).withShowHiddenFiles(true)
      FileChooser.chooseFiles(descriptor, project, null, root) { files ->
        files.forEach { OpenFileDescriptor(project, it).navigate(true) }
      }
    }
  }
}
