/*
 * Engine calls for image builds, pulls and pushes, and the callbacks that watch their streams. The
 * pull and push callbacks turn each item into an error or status message for a progress callback.
 * BuildImageCmdWithCleanup makes a build command from a deployment config and wraps the caller's
 * callback, so that each output line is echoed to a TtySink and the command is closed when the
 * stream ends. DockerAgentImageBuilderImpl feeds a build into a future of serialized items.
 * BuildCallback and CancellationHandler bridge a build stream to a suspended coroutine.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.DockerClient
import com.github.dockerjava.api.async.ResultCallback
import com.github.dockerjava.api.command.BuildImageCmd
import com.github.dockerjava.api.model.BuildResponseItem
import com.github.dockerjava.api.model.PullResponseItem
import com.github.dockerjava.api.model.PushResponseItem
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentDeploymentConfig
import com.intellij.docker.agent.DockerAgentProgressCallback
import com.intellij.docker.agent.cli.model.DockerBuildCliParser
import com.intellij.docker.agent.progress.PromisingSerializedItemsCallback
import com.intellij.docker.agent.progress.TtySink
import java.io.Closeable
import java.util.concurrent.BlockingQueue
import java.util.concurrent.CompletableFuture
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

/** Reports how a pull ended: the engine's error, or its last status (e.g. "Downloaded newer image for ..."). */
class PullImageResultCallbackImpl(callback: DockerAgentProgressCallback) : OngoingProcessResultCallbackBase<PullResponseItem>(callback) {
  override fun onNext(item: PullResponseItem) {
    // The errorDetail message is preferred over the plain error. Without an error, each status is
    // handed on in turn, so the last status seen is the final one reported.
    val error = item.errorDetail?.message ?: item.error
    if (error != null) setErrorMessage(error) else item.status?.let { setSuccessMessage(it) }
  }
}

class PushImageResultCallbackImpl(callback: DockerAgentProgressCallback) : OngoingProcessResultCallbackBase<PushResponseItem>(callback) {
  override fun onNext(item: PushResponseItem) {
    // Push items are handled the same way as pull items.
    val error = item.errorDetail?.message ?: item.error
    if (error != null) setErrorMessage(error) else item.status?.let { setSuccessMessage(it) }
  }
}

internal class DockerAgentImageBuilderImpl(private val client: DockerClient) : DockerAgent.DockerImageBuilder {
  override fun asyncBuildImage(buildConfig: DockerAgentDeploymentConfig): CompletableFuture<BlockingQueue<ByteArray>> {
    val result = CompletableFuture<BlockingQueue<ByteArray>>()
    try {
      // An exception while making or starting the build completes the future exceptionally instead
      // of reaching the caller. Later stream errors are left to PromisingSerializedItemsCallback.
      BuildImageCmdWithCleanup.forConfig(client, buildConfig).execBuildImage(PromisingSerializedItemsCallback(result))
    }
    catch (e: Exception) {
      result.completeExceptionally(e)
    }
    return result
  }
}

/**
 * A build of a deployment's Dockerfile; its output goes to the sink, and the command is closed when the build ends.
 */
internal class BuildImageCmdWithCleanup private constructor(private val cmd: BuildImageCmd) {
  /**
   * Output goes to TtySink.NULL unless withTtySink is called before execBuildImage.
   */
  private var ttySink: TtySink = TtySink.NULL

  fun withTtySink(sink: TtySink): BuildImageCmdWithCleanup = apply { ttySink = sink }

  /**
   * Returns the caller's callback rather than the wrapper, so the caller keeps its own type C.
   */
  fun <C : ResultCallback<BuildResponseItem>> execBuildImage(callback: C): C =
    cmd.exec(object : ResultCallback<BuildResponseItem> {
      override fun onStart(closeable: Closeable?) = callback.onStart(closeable)

      override fun onNext(item: BuildResponseItem) {
        // Stream text is echoed with trailing whitespace, such as its newline, trimmed, before the
        // item is passed to the caller's callback.
        item.stream?.let { ttySink.ttyPrintln(it.trimEnd()) }
        callback.onNext(item)
      }

      override fun onError(throwable: Throwable) {
        // The finally block closes the command even if the caller's callback throws. The wrapper's
        // own close closes only the callback.
        try { callback.onError(throwable) } finally { cmd.close() }
      }

      override fun onComplete() {
        try { callback.onComplete() } finally { cmd.close() }
      }

      override fun close() = callback.close()
    }).let { callback }

  companion object {
    fun forConfig(client: DockerClient, config: DockerAgentDeploymentConfig): BuildImageCmdWithCleanup {
      val dockerfile = config.file
      val cmd = client.buildImageCmd()
        .withBaseDirectory(config.customContextFolder ?: dockerfile.absoluteFile.parentFile)
        .withDockerfile(dockerfile)
        .withTags(config.imageTags.toSet())
      config.buildArgs?.forEach { cmd.withBuildArg(it.name, it.value) }
      // Custom CLI build options are applied after the tags and build args, onto the same command.
      config.customBuildOptions?.let { DockerBuildCliParser().parse(cmd, it) }
      return BuildImageCmdWithCleanup(cmd)
    }
  }
}

/**
 * Resumes the build's continuation with the built image's id and tag when the build stream ends, or with its error.
 */
internal class BuildCallback(
  private val continuation: CancellableContinuation<Pair<String, String?>>,
  private val ttySink: TtySink,
) : ResultCallback.Adapter<BuildResponseItem>() {
  /**
   * These fields are volatile so that values written by the stream callbacks are visible to
   * whichever thread later runs onComplete.
   */
  @Volatile private var imageId: String? = null
  @Volatile private var tag: String? = null
  @Volatile private var error: String? = null

  override fun onNext(item: BuildResponseItem) {
    item.imageId?.let { imageId = it }
    // The tag is taken from a line such as "Successfully tagged app:1\n", which gives "app:1". A
    // later line of this kind replaces an earlier one.
    item.stream?.takeIf { it.startsWith("Successfully tagged ") }?.let { tag = it.removePrefix("Successfully tagged ").trim() }
    if (item.isErrorIndicated) {
      // Only the latest error is kept. It is printed in red, or as empty text if the item had
      // none.
      error = item.errorDetail?.message ?: item.error
      ttySink.coloredTtyPrintln(error ?: "", TtySink.Colors.RED)
    }
  }

  override fun onError(throwable: Throwable) {
    // The isActive check keeps the continuation from being resumed twice, for example after
    // cancellation.
    if (continuation.isActive) continuation.resumeWithException(throwable)
    super.onError(throwable)
  }

  override fun onComplete() {
    val id = imageId
    if (continuation.isActive) {
      // A build that reported an image id succeeds even if errors were streamed. Without an id,
      // the last error, or a fixed message, becomes the exception.
      if (id != null) continuation.resume(id to tag)
      else continuation.resumeWithException(IllegalStateException(error ?: "The build ended without an image id"))
    }
    super.onComplete()
  }
}

/** Closes the build stream when the waiting coroutine is cancelled. */
internal class CancellationHandler(private val callback: Closeable) : (Throwable?) -> Unit {
  override fun invoke(cause: Throwable?) {
    // A failure to close is swallowed, because the coroutine is already being cancelled.
    runCatching { callback.close() }
  }
}
