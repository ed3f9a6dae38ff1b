/*
 * Reads container details and folds Docker container events into a lifecycle state, and implements
 * a container handle over a docker-java Container model. Most operations build a task object and
 * hand it, with the shared context, to promiseApiTask, so callers get a CompletableFuture. Some
 * operations instead suspend, or start work directly on the client or the docker CLI. The
 * container's state flow comes from the agent and is resolved on first use. The log, attach and
 * exec operations return pipes that are started inside the task.
 */
@file:ApiStatus.Internal

package com.intellij.docker.agent.impl

import com.github.dockerjava.api.DockerClient
import com.github.dockerjava.api.exception.NotFoundException
import com.github.dockerjava.api.model.Container
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentContainerState
import com.intellij.docker.agent.events.DockerEvent
import com.intellij.docker.agent.util.execOnIO
import com.intellij.docker.agent.util.toContainerCmdConfig
import org.jetbrains.annotations.ApiStatus
import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.command.InspectContainerResponse
import com.github.dockerjava.api.exception.DockerException
import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.DockerAgentContext
import com.intellij.docker.agent.WaitContainerCondition
import com.intellij.docker.agent.i18n.DockerAgentBundle
import com.intellij.docker.agent.pipe.DockerAttachPipe
import com.intellij.docker.agent.pipe.DockerExecPipeImpl
import com.intellij.docker.agent.pipe.DockerLogPipe
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.docker.agent.util.DockerUtil
import com.intellij.docker.agent.util.createExecCmd
import com.intellij.docker.agent.util.getOrNull
import com.intellij.docker.agent.util.normalizeImageId
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.StateFlow
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream

@Throws(NotFoundException::class)
suspend fun DockerAgentContainer.inspect(): DockerAgentContainerInfo {
  return agent.dockerClient.inspectContainer(container)
}

/**
 * Runs the inspect command on the IO dispatcher and keeps three things: the config derived from
 * the response, its state and the raw response.
 */
@Throws(NotFoundException::class)
suspend fun DockerClient.inspectContainer(container: Container): DockerAgentContainerInfo {
  val inspectResponse = inspectContainerCmd(container.id).execOnIO()

  val inspection = inspectResponse.toContainerCmdConfig()
  
  val state = inspectResponse.state

  return DockerAgentContainerInfo(inspection, state, inspectResponse)
}

/**
 * Pure transition that does not mutate the receiver: a Healthy event on Paused returns Paused
 * unchanged, while the same event on Transient.Unknown returns Running.Healthy. Kill yields
 * Transient.Stopping rather than Exited, and event types not listed leave the state as it was.
 */
fun DockerAgentContainerState.applyContainerEvent(event: DockerEvent.Container): DockerAgentContainerState {
  // Health events only change the state of a running container or one whose state is not known yet
  val healthCanTransition = this is DockerAgentContainerState.Running || this == DockerAgentContainerState.Transient.Unknown
  return when (event) {
    is DockerEvent.Container.Start -> DockerAgentContainerState.Running.Plain

    is DockerEvent.Container.Healthy -> {
      if (healthCanTransition) DockerAgentContainerState.Running.Healthy else this
    }

    is DockerEvent.Container.Unhealthy -> {
      if (healthCanTransition) DockerAgentContainerState.Running.Unhealthy else this
    }

    is DockerEvent.Container.Pause -> DockerAgentContainerState.Paused

    is DockerEvent.Container.Unpause -> DockerAgentContainerState.Running.Plain

    is DockerEvent.Container.Restart -> DockerAgentContainerState.Running.Plain

    is DockerEvent.Container.Kill -> DockerAgentContainerState.Transient.Stopping

    is DockerEvent.Container.Die -> DockerAgentContainerState.Exited

    is DockerEvent.Container.Stop -> DockerAgentContainerState.Exited

    is DockerEvent.Container.Destroy -> DockerAgentContainerState.Gone

    is DockerEvent.Container.Create -> DockerAgentContainerState.Created

    else -> this
  }
}

internal class DockerAgentContainerImpl(
  context: DockerAgentContext,
  override val container: Container,
  override val info: DockerAgentContainerInfo?,
) : DockerAgentApplicationBase(context), DockerAgentContainer {

  /**
   * Computed on first access and then reused. The cast throws if the context's agent is not a
   * DockerAgentImpl, and the lambda gives a state derived from this container model.
   */
  override val containerState: StateFlow<DockerAgentContainerState> by lazy {
    val agent = context.agent as DockerAgentImpl
    agent.containerStateOf(this.containerId) {
      DockerAgentContainerState.forContainer(container)
    }
  }

  /**
   * The non-null assertion throws if the model carries no image id, and the id is normalized only
   * once.
   */
  override val imageId: String by lazy { container.imageId!!.normalizeImageId() }
  override val containerId: String get() = container.id
  override fun getPresentableName(): String {
      // A non-blank presentable-name label wins; a missing or blank label falls back to the
      // sorted, comma-joined container names.
      val containerNameLabel = containerLabels["com.intellij.devcontainer.presentable.name"]
      containerNameLabel?.ifBlank { null }?.let { return it }
      return container.names.joinForPresentableName()
    }
  override fun getUniqueName(): String = containerId
  /**
   * Null when the model has no names or an empty names array.
   */
  override val containerName: String? get() = container.names?.firstOrNull()

  override val containerLabels: Map<String, String> get() = container.labels ?: emptyMap()
  override val containerNames: Array<String> get() = container.names ?: emptyArray()

  /**
   * Each lifecycle call follows the same pattern: a task bound to this container is wrapped by
   * promiseApiTask, and the returned future settles with that task.
   */
  override fun startContainer(): CompletableFuture<Unit?> {
    return promiseApiTask(context, StartContainerTask(this))
  }

  override fun stopContainer(): CompletableFuture<Unit?> {
    return promiseApiTask(context, StopContainerComputation(this))
  }

  override fun pauseContainer(): CompletableFuture<Unit?> {
    return promiseApiTask(context, PauseContainerTask(this))
  }

  override fun unpauseContainer(): CompletableFuture<Unit?> {
    return promiseApiTask(context, UnpauseContainerTask(this))
  }

  override suspend fun copyFileToContainer(file: Path, targetPath: String) {
    agent.cliFacade.docker().execAsync(listOf(
      "cp",
      file.toString(),
      "$containerId:$targetPath"
    )).await()
  }

  /**
   * The stream is uploaded as is, so it must already be a tar archive; it is unpacked into
   * targetDirectoryPath.
   */
  override suspend fun copyTarArchiveToContainer(inputStream: InputStream, targetDirectoryPath: String) {
    agent.dockerClient.copyArchiveToContainerCmd(containerId)
      .withTarInputStream(inputStream)
      .withRemotePath(targetDirectoryPath)
      .execOnIO()
  }

  /**
   * Builds an in-memory tar with a single entry named targetPath and unpacks it at "/", so the
   * entry name decides where the bytes land.
   */
  override suspend fun copyContentToContainer(bytes: ByteArray, targetPath: String) {
    ByteArrayOutputStream().use { outputStream ->
      TarArchiveOutputStream(outputStream).use { tarArchive ->
        tarArchive.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX)
        // The POSIX modes let names longer than the classic 100-character tar field and oversized
        // numeric fields be written instead of failing.
        tarArchive.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX)

        val tarArchiveEntry = TarArchiveEntry(targetPath)
        tarArchiveEntry.setSize(bytes.size.toLong())
        tarArchive.putArchiveEntry(tarArchiveEntry)
        tarArchive.write(bytes)
        tarArchive.closeArchiveEntry()
        // finish() writes the end-of-archive records into the buffer, so it has to run before
        // toByteArray() snapshots the bytes for upload.
        tarArchive.finish()
        agent.dockerClient.copyArchiveToContainerCmd(containerId)
          .withTarInputStream(ByteArrayInputStream(outputStream.toByteArray()))
          .withRemotePath("/")
          .execOnIO()
      }
    }
  }

  override fun restartContainer(): CompletableFuture<Unit?> {
    return promiseApiTask(context, RestartContainerComputation(this))
  }

  override fun killContainer(): CompletableFuture<Unit?> {
    return promiseApiTask(context, KillContainerTask(this))
  }

  override fun deleteContainer(): CompletableFuture<Unit?> {
    return promiseApiTask(context, DeleteContainerTask(this))
  }

  override suspend fun deleteContainerWithVolumesSync() {
    // Force removes the container even if it is running and also deletes its volumes. The work
    // runs in the caller's coroutine, unlike the future-returning variant below.
    client.removeContainerCmd(containerId).withForce(true).withRemoveVolumes(true) .execOnIO()
  }

  override fun deleteContainerWithVolumes(): CompletableFuture<Unit?> {
    return promiseApiTask(context, DeleteContainerWithVolumesTask(this))
  }

  override fun showLog(withTimestamps: Boolean, tail: Int): CompletableFuture<DockerLogPipe> {
    // Holds the pipe once it is built, so the completion handler can close a pipe whose invoke()
    // failed.
    val pipeRef = AtomicReference<DockerLogPipe>()
    val result = promiseApiTask(context, object : ApiTask.Computation<DockerLogPipe> {
      override suspend fun run(): DockerLogPipe {
        // Gets this container's entry from the shared LRU timestamp map, which is null when none
        // is stored.
        val pipe = DockerLogPipe(
          ourContainerLastMessageTimestampMap[this@DockerAgentContainerImpl.containerId],
          this@DockerAgentContainerImpl.context,
          this@DockerAgentContainerImpl.containerId,
          withTimestamps,
          tail
        )
        pipeRef.set(pipe)
        return pipe.invoke()
      }
    })
    // On failure the pipe is closed if it was created; if the failure came before construction,
    // the reference is still null and nothing is closed.
    result.whenComplete { _, exception ->
      if (exception != null) {
        pipeRef.get()?.closeAsync()
      }
    }
    return result
  }

  @Throws(NotFoundException::class)
  override suspend fun callDockerJavaInspection(): InspectContainerResponse  {
    try {
      return client.inspectContainerCmd(containerId).execOnIO()
    }
    catch (e: NotFoundException) {
      val message = e.message
      // A not-found error with a blank message becomes an ApiTaskException with localized text and
      // the shortened id; one that carries a message is rethrown unchanged.
      if (message.isNullOrBlank()) {
        throw ApiTaskException(DockerAgentBundle.message("DockerAgentContainerImpl.cannot.inspect.container.0.not.found", DockerUtil.shortedId(containerId)))
      }
      else {
        throw e
      }
    }
  }

  override fun copyArchiveFromContainer(sourceDirPath: String): CompletableFuture<InputStream> {
    return promiseApiTask(context, CopyArchiveFromContainerTask(this, sourceDirPath))
  }

  @Deprecated("use copyArchiveToContainerAsync instead")
  override fun copyArchiveToContainer(remoteDirPath: String, localDirPath: String) {
    // Waits on the async variant via getOrNull and discards its result.
    copyArchiveToContainerAsync(remoteDirPath, localDirPath).getOrNull()
  }

  override fun copyArchiveToContainerAsync(remoteDirPath: String, localDirPath: String): CompletableFuture<Unit?> {
    // Note the task receives the paths in local, remote order, the reverse of this method's
    // parameters.
    return promiseApiTask(context, CopyArchiveToContainerAsyncTask(this, localDirPath, remoteDirPath))
  }

  override fun waitForExit(): CompletableFuture<Int> {
    return promiseApiTask(context, WaitForExitTask(this))
  }

  override fun waitContainer(condition: WaitContainerCondition): CompletableFuture<Int> {
    return promiseApiTask(context, WaitContainerTask(this, condition))
  }

  override fun computeProcessesJson(): CompletableFuture<String> {
    return promiseApiTask(context, ComputeProcessesJsonTask(this))
  }

  override fun attach(): CompletableFuture<DockerTerminalPipe?> {
    return promiseApiTask(context, object : ApiTask.Computation<DockerTerminalPipe> {
      override suspend fun run(): DockerTerminalPipe {
        return DockerAttachPipe(containerId, this@DockerAgentContainerImpl.context).start()
      }
    })
  }

  override fun exec(command: Array<String>, workingDir: String?, user: String?, envVars: List<String>): CompletableFuture<DockerTerminalPipe?> {
    return promiseApiTask(context, object : ApiTask.Computation<DockerTerminalPipe> {
      override suspend fun run(): DockerTerminalPipe {
        // Maps the user name "root" to uid "0"; any other value, including null, is passed on
        // unchanged.
        val finalUser = if (user == "root") "0" else user
        val execId = this@DockerAgentContainerImpl.createExecCmd(true, finalUser, command, workingDir, envVars)
        return DockerExecPipeImpl(execId, this@DockerAgentContainerImpl.context, true).start()
      }
    })
  }

  override fun captureExecOutput(command: Array<String>, includeErr: Boolean, user: String?): CompletableFuture<ByteArray> {
    // The exec is created on the caller's thread before any future exists, so errors from
    // createExecCmd are thrown directly instead of failing the returned future.
    val execId = this.createExecCmd(false, user, command)
    val promise = CompletableFuture<ByteArray>()
    try {
      client.execStartCmd(execId).use { execCmd ->
        val capturedOut = ByteArrayOutputStream()
        // With includeErr, stderr is written into the same buffer as stdout, so both streams are
        // interleaved in the result; otherwise stderr goes to a separate buffer.
        val capturedErr = if (includeErr) capturedOut else ByteArrayOutputStream()

        // The callback is responsible for completing the promise; only a DockerException thrown
        // while starting is turned into an exceptional completion here.
        execCmd
          .withDetach(false)
          .exec(ExecOutputCaptureCallback(capturedOut, capturedErr, command, this, promise))
      }
    }
    catch (e: DockerException) {
      promise.completeExceptionally(e)
    }
    return promise
  }

  override fun updateContainer(modifyConfig: (CreateContainerCmd) -> Unit): CompletableFuture<Unit?> {
    // Failures are swallowed: the future still completes with Unit, and an UpdateFailed synthetic
    // event is posted only when the agent is a DockerAgentImpl.
    return promiseApiTask<Unit?>(context, UpdateContainerTask(this, modifyConfig))
      .exceptionally { exception ->
        // a failed update is reported as a synthetic event instead of failing the future
        (agent as? DockerAgentImpl)?.processSyntheticEvent(DockerEvent.Container.UpdateFailed(this.containerId))
        Unit
      }
  }

  companion object {
    /**
     * One map shared by every container instance and keyed by container id, so log pipes for the
     * same container read the same entry.
     */
    internal val ourContainerLastMessageTimestampMap: ContainerTimestampLruMap = ContainerTimestampLruMap()
  }
}
