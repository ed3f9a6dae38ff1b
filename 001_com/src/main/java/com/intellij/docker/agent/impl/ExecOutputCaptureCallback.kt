/*
 * Links a docker-java exec output stream to a CompletableFuture. Stdout is collected into the
 * given buffer, and when the stream completes, those bytes complete the promise. Any error fails
 * the promise instead.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.exception.NotFoundException
import com.github.dockerjava.core.command.ExecStartResultCallback
import org.slf4j.LoggerFactory
import java.io.ByteArrayOutputStream
import java.util.concurrent.CompletableFuture

internal class ExecOutputCaptureCallback(
  private val capturedOut: ByteArrayOutputStream,
  capturedErr: ByteArrayOutputStream?,
  private val command: Array<String>,
  private val container: DockerAgentContainerImpl,
  private val promise: CompletableFuture<ByteArray>,
) : ExecStartResultCallback(capturedOut, capturedErr) {
  override fun onError(throwable: Throwable) {
    // A container that no longer exists is also logged as a warning, but errors of every type
    // still fail the promise below.
    if (throwable is NotFoundException) {
      LoggerFactory.getLogger(DockerAgentContainerImpl::class.java)
        .warn(
          "Failed to capture the output of `${command.joinToString(" ")}`: the container ${container.containerId} is gone",
          throwable
        )
    }
    promise.completeExceptionally(throwable)
    super.onError(throwable)
  }

  override fun onComplete() {
    // This skips completion when onError has already failed the promise, so the error is kept
    // instead of partial output.
    if (!promise.isDone){
      promise.complete(capturedOut.toByteArray())
    }
    super.onComplete()
  }
}
