/*
 * Refreshes editor notifications for YAML files after their PSI changes, in batches. PSI change
 * callbacks record the changed file in a concurrent set and send a signal on a flow. A coroutine
 * debounces that flow, switches to the EDT, takes everything in the set and asks
 * EditorNotifications to update each file.
 */
package com.intellij.docker.composeFile.notifications

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.EDT
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiTreeChangeAdapter
import com.intellij.psi.PsiTreeChangeEvent
import com.intellij.ui.EditorNotifications
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Service(Service.Level.PROJECT)
internal class DockerComposeEditorNotificationUpdater(
  private val project: Project,
  coroutineScope: CoroutineScope,
) : Disposable {
  /**
   * PSI listener callbacks write to this set while the EDT drains it, so it must be concurrent. A
   * file changed many times between batches is stored once and updated once.
   */
  private val pendingFiles: MutableSet<VirtualFile> = Collections.newSetFromMap(ConcurrentHashMap())
  /**
   * The flow carries only a signal, since the files live in pendingFiles. One replay slot with
   * DROP_OLDEST means emitting never waits, and signals that are still pending collapse into one.
   */
  private val updateRequests = MutableSharedFlow<Unit>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

  init {
    // Passing this as the parent disposable ties the listener's lifetime to the service, which is
    // why dispose has nothing to do.
    PsiManager.getInstance(project).addPsiTreeChangeListener(object : PsiTreeChangeAdapter() {
      override fun childrenChanged(event: PsiTreeChangeEvent) {
        enqueue(event)
      }

      override fun childAdded(event: PsiTreeChangeEvent) {
        enqueue(event)
      }

      override fun childRemoved(event: PsiTreeChangeEvent) {
        enqueue(event)
      }

      override fun childReplaced(event: PsiTreeChangeEvent) {
        enqueue(event)
      }
    }, this)

    coroutineScope.launch {
      // For example, edits at 0, 200 and 400 ms produce one batch at about 900 ms, after 500 ms
      // pass with no new signal.
      updateRequests
        .debounce(DEBOUNCE_MS.milliseconds)
        .collectLatest {
          // collectLatest cancels this block when a newer signal arrives, and ensureActive stops
          // it after the switch to the EDT.
          withContext(Dispatchers.EDT) {
            ensureActive()
            val filesToUpdate = pendingFiles.toList()
            pendingFiles.clear()
            for (file in filesToUpdate) {
              EditorNotifications.getInstance(project).updateNotifications(file)
            }
          }
        }
    }
  }

  private fun enqueue(event: PsiTreeChangeEvent) {
    val file = event.file ?: return
    val virtualFile = file.virtualFile ?: return
    val ext = virtualFile.extension ?: return
    // isYamlExtension returns true for extensions other than yaml or yml, so only .yaml and .yml
    // files, in any case, get past here.
    if (ext.isYamlExtension()) return
    pendingFiles.add(virtualFile)
    check(updateRequests.tryEmit(Unit))
  }

  override fun dispose() = Unit

  private companion object {
    private const val DEBOUNCE_MS = 500

    // true for every extension other than "yaml" / "yml"
    private fun String.isYamlExtension(): Boolean {
      return !equals("yaml", ignoreCase = true) && !equals("yml", ignoreCase = true)
    }
  }
}
