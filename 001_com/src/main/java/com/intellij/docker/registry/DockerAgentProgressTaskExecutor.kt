package com.intellij.docker.registry

import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.agent.DockerAgentProgressCallback
import com.intellij.docker.agent.OngoingProcess
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ThrowableComputable
import com.intellij.remoteServer.util.ServerRuntimeException
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.runBlocking

/**
 * Runs the agent's long tasks (pulls, pushes) under a progress, until the process they start ends.
 */
@Service
class DockerAgentProgressTaskExecutor {
  /** Runs [task] under a progress titled [title] and waits for its process; a failure the process reports is thrown. */
  @Throws(ServerRuntimeException::class)
  fun <T : OngoingProcess> performSync(title: String, task: suspend (DockerAgentProgressCallback) -> T) {
    val callback = FailureRecordingCallback()
    ProgressManager.getInstance().runProcessWithProgressSynchronously(ThrowableComputable<Unit, RuntimeException> {
      runBlocking { task(callback).waitForCompletion() }
    }, title, true, null)
    callback.failure?.let { throw ServerRuntimeException(it, null) }
  }

  /**
   * Runs [task] in the background; when its process ends, a notification tells [successMessage] or the failure (titled
   * [title]), and the future completes, exceptionally on a failure.
   */
  fun performAsyncWithNotification(project: Project?, title: String, successMessage: String,
                                   task: suspend (DockerAgentProgressCallback) -> OngoingProcess): CompletableFuture<Unit> =
    DockerMainCoroutineScopeHolder.getInstance().future {
      val callback = FailureRecordingCallback()
      try {
        task(callback).waitForCompletion()
      }
      catch (e: Exception) {
        if (e is CancellationException) throw e
        callback.failed(e.message ?: e.toString())
      }
      val group = NotificationGroupManager.getInstance().getNotificationGroup("Docker")
      callback.failure?.let {
        group.createNotification(title, it, NotificationType.ERROR).notify(project)
        throw ServerRuntimeException(it, null)
      }
      group.createNotification(title, successMessage, NotificationType.INFORMATION).notify(project)
    }

  private class FailureRecordingCallback : DockerAgentProgressCallback {
    @Volatile var failure: String? = null

    override fun failed(errorMessage: String) {
      failure = errorMessage
    }

    override fun succeeded(message: String?) {}
  }

  companion object {
    @JvmStatic
    fun getInstance(): DockerAgentProgressTaskExecutor = service<DockerAgentProgressTaskExecutor>()
  }
}
