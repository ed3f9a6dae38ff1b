/*
 * Answers Docker CLI download requests from a remote topic by showing the version dialog and
 * sending the result back over RPC. Each event starts a coroutine in the injected scope, which
 * switches to the EDT to show the dialog. It then reports the chosen toolchain id, or null, under
 * the event's requestId.
 */
package com.intellij.clouds.docker.frontend

import com.intellij.diagnostic.rethrowControlFlowException
import com.intellij.docker.splitApi.DOCKER_CLI_DOWNLOAD_REQUEST_TOPIC
import com.intellij.docker.splitApi.DockerCliDownloadRequest
import com.intellij.docker.splitApi.DockerCliDownloadRpc
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.logger
import com.intellij.platform.project.findProjectOrNull
import com.intellij.platform.rpc.topics.ApplicationRemoteTopic
import com.intellij.platform.rpc.topics.ApplicationRemoteTopicListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private val LOG = logger<DockerCliDownloadRequestListener>()

/**
 * Shows the Docker CLI version picker on the frontend and reports the chosen toolchain back.
 */
internal class DockerCliDownloadRequestListener(private val cs: CoroutineScope) : ApplicationRemoteTopicListener<DockerCliDownloadRequest> {
  override val topic: ApplicationRemoteTopic<DockerCliDownloadRequest> = DOCKER_CLI_DOWNLOAD_REQUEST_TOPIC

  override fun handleEvent(event: DockerCliDownloadRequest) {
    cs.launch {
      val toolchainId = try {
        // ModalityState.any() lets the dialog open even while another modal dialog is showing.
        withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
          val project = event.projectId?.findProjectOrNull()
          // A projectId that no longer resolves yields null without a dialog, while a null
          // projectId shows the dialog with no project.
          if (event.projectId != null && project == null) null else DockerCliDownloadDialog(project, event).selectVersion()
        }
      } catch (e: Exception) {
        // Control-flow exceptions such as cancellation propagate and skip the report below. Other
        // failures are logged and reported as null.
        rethrowControlFlowException(e)
        LOG.warn("Failed to show the Docker CLI download dialog", e)
        null
      }
      DockerCliDownloadRpc.getInstance().selectVersion(event.requestId, toolchainId)
    }
  }
}
