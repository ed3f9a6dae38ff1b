/*
 * Moves files and byte streams between the local machine and a Docker container, running each
 * transfer on the IO dispatcher. File uploads use a tar ownership strategy that is computed lazily
 * from the owner resolver and shared by later uploads. Both download methods read through
 * openRemoteFile, which turns a missing container path into an IOException, while stream uploads
 * buffer the whole source in memory first.
 */
package com.intellij.clouds.docker.gateway.executor

import com.github.dockerjava.api.exception.NotFoundException
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.util.DockerContainerUtil
import com.intellij.docker.agent.util.TarArchiveEntriesOwnershipStrategy
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.util.SuspendingLazy
import com.intellij.util.io.await
import com.intellij.util.io.copyToAsync
import com.jetbrains.gateway.ssh.deploy.HostFileAccessor
import com.jetbrains.gateway.ssh.deploy.TransferProgressTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Path

class DockerContainerFileAccessor(
  val server: RemoteServer<DockerCloudConfiguration>,
  val container: DockerAgentContainer,
  private val uploadFilesOwnerResolver: suspend () -> String?
) : HostFileAccessor {
  companion object {
    private val LOG: Logger = Logger.getInstance(DockerContainerFileAccessor::class.java)
  }

  /**
   * Computed on the first getValue call and then reused, so the owner resolver and ownership
   * lookup do not run again for later uploads.
   */
  private val uploadingFileOwnershipStrategy: SuspendingLazy<TarArchiveEntriesOwnershipStrategy> = DockerMainCoroutineScopeHolder.getInstance().suspendingLazy {
    val uploadFileOwner = uploadFilesOwnerResolver()
    DockerContainerUtil.safeGetOwnershipStrategy(container, uploadFileOwner)
  }


  suspend fun uploadFile(
    sourceFile: Path,
    remoteTarget: String,
    progressCallback: TransferProgressTracker?
  ) : Unit = withContext(Dispatchers.IO) {
      val ownershipStrategy = uploadingFileOwnershipStrategy.getValue();

      LOG.debug({ "Uploading file '$sourceFile' to '$remoteTarget' with ownership strategy '$ownershipStrategy'" })
      DockerContainerUtil.copyRegularFileToContainer(container, sourceFile, remoteTarget, ownershipStrategy);
    }

  suspend fun downloadFile(remotePath: String, localTarget: Path, progressCallback: TransferProgressTracker?) : Unit = withContext(Dispatchers.IO) {
    // Both streams are closed by use even if copying throws.
    openRemoteFile(remotePath).use { inputStream ->
      FileOutputStream(localTarget.toFile()).use { outputStream ->
        inputStream.copyToAsync(outputStream)
      }
    }

  }



  override suspend fun downloadFileToLocalStream(
    remotePath: String,
    targetStream: OutputStream,
    progressCallback: TransferProgressTracker?
  ) : Unit = withContext(Dispatchers.IO) {
    // Only the remote stream is closed here, and targetStream stays open for the caller.
    openRemoteFile(remotePath).use { inputStream ->
      inputStream.copyToAsync(targetStream)
    }
  }

  /**
   * The NotFoundException from docker-java becomes an IOException naming the path and container
   * ID, so callers can treat a missing path like any other I/O failure; other exceptions pass
   * through unchanged.
   */
  private suspend fun openRemoteFile(remotePath: String): InputStream {
    try {
      return container.copyArchiveFromContainer(remotePath).await()
    } catch (notFound: NotFoundException) {
      val message = "Cannot read '$remotePath' from container ${container.containerId}"
      LOG.warn(message, notFound)
      throw IOException(message, notFound);
    }
  }

  suspend fun uploadFileFromLocalStream(remoteTarget: String, sourceStream: InputStream, progressCallback: TransferProgressTracker?) : Unit = withContext(Dispatchers.IO) {
    // The whole source is read into one byte array, so memory use grows with the stream size.
    val bytes = sourceStream.readAllBytes()
    container.copyContentToContainer(bytes, remoteTarget)
  }
}
