package com.intellij.docker.agent

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.Container
import com.intellij.docker.agent.impl.DockerAgentContainerInfo
import com.intellij.docker.agent.pipe.DockerLogPipe
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import java.io.InputStream
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.flow.StateFlow
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface DockerAgentContainer : DockerAgentApplication {
  /**
   * May be null, so callers must handle the case where no info is present.
   */
  val info: DockerAgentContainerInfo?
  val container: Container
  val containerId: String
  val containerName: String?
  val containerLabels: Map<String, String>
  /**
   * Returns every name of the container, while getContainerName returns a single nullable name.
   */
  val containerNames: Array<String>
  /**
   * As a StateFlow it always holds a current value, and a new collector receives the latest state
   * first.
   */
  val containerState: StateFlow<DockerAgentContainerState>
  /**
   * Throws NullPointerException when the container has no image name.
   */
  val imageName: String get() = container.image!!
  /**
   * Throws NullPointerException when the container has no image id.
   */
  val imageId: String get() = container.imageId!!

  /**
   * The lifecycle futures below complete with a nullable Unit. Only completion or failure carries
   * meaning.
   */
  fun startContainer(): CompletableFuture<Unit?>
  fun restartContainer(): CompletableFuture<Unit?>
  fun stopContainer(): CompletableFuture<Unit?>
  fun pauseContainer(): CompletableFuture<Unit?>
  fun unpauseContainer(): CompletableFuture<Unit?>
  fun killContainer(): CompletableFuture<Unit?>
  fun deleteContainer(): CompletableFuture<Unit?>

  /**
   * Computes a log containing the combined stdout and stderr written by the container and returns a pipe, which can be used to receive
   * it at runtime as a stream.
   *
   * @param withTimestamps whether the log lines carry timestamps
   * @param tail how many lines from the end of the log to show
   * @return a future that when completed contains a pipe.
   */
  fun showLog(withTimestamps: Boolean = true, tail: Int): CompletableFuture<DockerLogPipe>

  /**
   * Attaches to a container returning a pipe, which the caller can then use to exchange stdin, stdout, and stderr with the container.
   * The attach operation is executed asynchronously and returns a future that, when completed, contains a pipe that can be used for
   * communication with the container.
   *
   * @return A future that on success, holds a pipe for communication with the container.
   */
  fun attach(): CompletableFuture<DockerTerminalPipe?>

  /**
   * Creates an exec task in a container returning a pipe, which the caller can then use to exchange stdin, stdout, and stderr with the
   * container.
   * The exec operation is executed asynchronously and returns a future that, when completed, contains a pipe that can be used for
   * communication with the container.
   *
   * @param command the command that the Docker container must execute through the exec operation.
   * @return A future that on success, holds a pipe for communication with the container.
   */
  fun exec(command: Array<String>, workingDir: String? = null, user: String? = null, envVars: List<String> = emptyList()): CompletableFuture<DockerTerminalPipe?>

  /**
   * Unlike exec, this completes with the collected output bytes rather than a pipe. includeErr is
   * passed along with the command.
   */
  fun captureExecOutput(command: Array<String>, includeErr: Boolean, user: String? = null): CompletableFuture<ByteArray>

  /**
   * Copies an archive (in a tar format) representing a file or directory from a Docker container. The
   * returned input stream should be closed to avoid resource leaks.
   *
   * @param sourceDirPath the path inside the container for the file/directory to copy.
   * @return an input stream from which the archive can be read.
   */
  fun copyArchiveFromContainer(sourceDirPath: String): CompletableFuture<InputStream>

  /**
   * Arguments are the remote path first and the local path second, the same order as
   * copyArchiveToContainerAsync.
   */
  @Deprecated("use copyArchiveToContainerAsync instead")
  fun copyArchiveToContainer(remoteDirPath: String, localDirPath: String)

  /**
   * asynchronously copies an archive (in a tar format) representing a file or directory from a local directory to a Docker
   * container return the completed future when copied
   *
   * @param localDirPath the local path to the local directory to copy to a container
   * @param remoteDirPath the path inside the containers where to unpack the archive
   */
  @ApiStatus.Obsolete
  fun copyArchiveToContainerAsync(remoteDirPath: String, localDirPath: String): CompletableFuture<Unit?>

  /**
   * Copies a series of bytes to a target path inside a container.
   * This method writes the provided byte array to the specified container and path,
   * processing any exceptions according to the implementation.
   *
   * @param bytes The byte array to be copied.
   * @param targetPath The path inside the container where the byte array should be written.
   */
  suspend fun copyContentToContainer(bytes: ByteArray, targetPath: String)
  /**
   * Suspends until the file is copied to targetPath inside the container.
   */
  suspend fun copyFileToContainer(file: Path, targetPath: String)

  /**
   * Copies a tar archive stream to a directory in a Docker container.
   *
   * @param inputStream The tar archive stream containing the files or directories to be copied to the container.
   * @param targetDirectoryPath The destination path inside the container where the archive's content should be copied.
   */
  suspend fun copyTarArchiveToContainer(inputStream: InputStream, targetDirectoryPath: String)

  /**
   * Waits for a container to stop and returns the exit code asynchronously.
   *
   * This method returns a [CompletableFuture] that completes when the container
   * stops, providing the container's exit status.
   *
   * @return A [CompletableFuture] that completes when the container stops, providing the exit status of the container.
   */
  fun waitForExit(): CompletableFuture<Int>

  /**
   * Waits for a container to reach a specified condition asynchronously.
   *
   * The result of the operation is returned as a [CompletableFuture].
   *
   * @param condition The condition to wait for, such as "not-running" or any other specific container state.
   * @return A [CompletableFuture] that will be completed with the exit code of the container once the condition is met.
   */
  fun waitContainer(condition: WaitContainerCondition): CompletableFuture<Int>

  /**
   * Retrieves the running processes of the container.
   *
   * @return A string representing the running processes in JSON format.
   */
  fun computeProcessesJson(): CompletableFuture<String>

  /**
   * Deletes the container together with its volumes.
   *
   * This method is asynchronous and returns a [CompletableFuture] that completes when the deletion process finishes.
   *
   * @return A [CompletableFuture] that completes when the container and volumes are deleted.
   */
  fun deleteContainerWithVolumes(): CompletableFuture<Unit?>

  /**
   * Suspending counterpart of deleteContainerWithVolumes, which returns once the deletion finishes
   * instead of handing back a future.
   */
  suspend fun deleteContainerWithVolumesSync()

  /**
   * start new container from existing one with modified config
   */
  fun updateContainer(modifyConfig: CreateContainerCmd.() -> Unit): CompletableFuture<Unit?>

  companion object {
    // These are arguments for a shell's -c option, not a full command, so the shell executable has
    // to be put in front. The loop sleeps 1000 seconds per iteration and never ends, which keeps
    // the container running.
    val KEEP_ALIVE_CMD: Array<String> = arrayOf("-c", "while sleep 1000; do :; done")
  }
}
