package com.intellij.docker.registry

import com.intellij.docker.agent.DockerAgentProgressCallback
import com.intellij.docker.agent.OngoingProcess
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.ThrowableComputable
import com.intellij.remoteServer.util.ServerRuntimeException
import kotlinx.coroutines.runBlocking

/**
 * Runs the agent's long tasks (pulls, pushes) under a progress, until the process they start ends.
 */
@Service
class DockerAgentProgressTaskExecutor {
  /** Runs [task] under a progress titled [title] and waits for its process; a failure the process reports is thrown. */
  @Throws(ServerRuntimeException::class)
  fun <T : OngoingProcess> performSync(title: String, task: suspend (DockerAgentProgressCallback) -> T) {
    var failure: String? = null
    val callback = object : DockerAgentProgressCallback {
      override fun failed(errorMessage: String) {
        failure = errorMessage
      }

      override fun succeeded(message: String?) {}
    }
    ProgressManager.getInstance().runProcessWithProgressSynchronously(ThrowableComputable<Unit, RuntimeException> {
      runBlocking { task(callback).waitForCompletion() }
    }, title, true, null)
    failure?.let { throw ServerRuntimeException(it, null) }
  }

  companion object {
    @JvmStatic
    fun getInstance(): DockerAgentProgressTaskExecutor = service<DockerAgentProgressTaskExecutor>()
  }
}
