/*
 * Runs a one-at-a-time exchange in which a Docker CLI version list is sent to one client, which
 * then suspends the caller until that same client replies. select builds the request, claims the
 * shared pending slot, sends the request and awaits a deferred. submit completes that deferred
 * only when the reply matches it. The slot is cleared in a finally block, so a cancelled or failed
 * wait frees it for the next call.
 */
package com.intellij.docker

import com.intellij.codeWithMe.ClientId
import com.intellij.docker.splitApi.DOCKER_CLI_DOWNLOAD_REQUEST_TOPIC
import com.intellij.docker.splitApi.DockerCliDownloadRequest
import com.intellij.docker.splitApi.DockerCliDownloadVersion
import com.intellij.platform.project.ProjectId
import com.intellij.platform.rpc.topics.sendToClient
import kotlinx.coroutines.CompletableDeferred
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference

/**
 * Holds the single pending "download descriptor selection" request. Only one selection may be in progress at a
 * time: starting another one while a request is still pending fails with [IllegalStateException]. The pending
 * request is resolved by [submit] when the matching client answers.
 */
class DockerCliDownloadSelection(
  private val send: (DockerCliDownloadRequest, ClientId) -> Unit = DOCKER_CLI_DOWNLOAD_REQUEST_TOPIC::sendToClient,
) {
  suspend fun select(clientId: ClientId, projectId: ProjectId?, options: DockerCliDownloadOptions): DockerCliDownloadDescriptor? {
    val request = DockerCliDownloadRequest(
      requestId = UUID.randomUUID().toString(),
      projectId = projectId,
      versions = options.versions.map { version ->
        DockerCliDownloadVersion(
          toolchainId = version.toolchainId,
          dockerVersion = version.dockerVersion,
          buildxVersion = version.buildxVersion,
          composeVersion = version.composeVersion,
          installPath = DockerCliToolchain.installDir(version).toString(),
        )
      },
      defaultToolchainId = options.defaultVersion.toolchainId,
    )
    // The default comes first, so when versions repeats its toolchainId, associateBy keeps the
    // later entry from versions.
    val descriptorsById = (listOf(options.defaultVersion) + options.versions).associateBy { it.toolchainId }
    val selection = Pending(clientId, request, descriptorsById)
    // The slot is claimed before sending, so a reply that arrives before send returns still finds
    // it.
    check(pending.compareAndSet(null, selection)) { "Check failed." }
    try {
      send(request, clientId)
      return selection.result.await()
    }
    finally {
      // Clears only this call's own entry, never one that a later select installed.
      pending.compareAndSet(selection, null)
    }
  }

  fun submit(clientId: ClientId, requestId: String, toolchainId: String?) {
    val current = pending.get() ?: return
    // Replies from another client or for an older request id are dropped silently.
    if (current.clientId != clientId || current.request.requestId != requestId) {
      return
    }
    // A null toolchainId completes with null, meaning no choice was made. An unknown id is ignored
    // and leaves the request pending.
    val selected = if (toolchainId == null) null else current.descriptors[toolchainId] ?: return
    current.result.complete(selected)
  }

  private class Pending(
    val clientId: ClientId,
    val request: DockerCliDownloadRequest,
    val descriptors: Map<String, DockerCliDownloadDescriptor>,
    val result: CompletableDeferred<DockerCliDownloadDescriptor?> = CompletableDeferred(),
  )

  private val pending = AtomicReference<Pending?>(null)
}
