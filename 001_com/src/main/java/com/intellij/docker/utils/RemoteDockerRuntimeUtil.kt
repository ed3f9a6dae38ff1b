package com.intellij.docker.utils

import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentProgressCallback
import com.intellij.remoteServer.util.ServerRuntimeException
import com.intellij.util.ThrowableConsumer
import java.io.IOException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.concurrent.ExecutionException
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
object RemoteDockerRuntimeUtil {
  /**
   * Copies the tar archive of [path] out of [container] into a temporary file and hands that file to [consumer]; the
   * file is deleted afterwards. The engine's refusal is a [ServerRuntimeException], also told to [progressCallback].
   */
  @JvmStatic
  @Throws(IOException::class, ServerRuntimeException::class)
  fun download(container: DockerAgentContainer, path: String, progressCallback: DockerAgentProgressCallback?, consumer: ThrowableConsumer<Any, IOException>) {
    val tarFile = Files.createTempFile("docker-download", ".tar")
    try {
      val archive = try {
        container.copyArchiveFromContainer(path).get()
      }
      catch (e: ExecutionException) {
        val cause = e.cause ?: e
        progressCallback?.failed(cause.message.orEmpty())
        throw ServerRuntimeException(cause.message, cause)
      }
      archive.use { Files.copy(it, tarFile, StandardCopyOption.REPLACE_EXISTING) }
      progressCallback?.succeeded(null)
      consumer.consume(tarFile.toFile())
    }
    finally {
      Files.deleteIfExists(tarFile)
    }
  }
}
