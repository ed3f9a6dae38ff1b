/*
 * Defines the contract for talking to a Docker daemon: connecting and disconnecting, suspend
 * queries that return DockerResult, future-based image pulls and builds, and event listeners. The
 * deprecated blocking wrappers run their suspend counterparts under runBlocking. withAgent pings
 * the daemon through dockerClient, runs the caller's block, and then always disconnects.
 * preparePullImageCmd turns a repository config into a docker-java pull command, with optional
 * credentials, tag or digest, and platform.
 */
package com.intellij.docker.agent

import com.github.dockerjava.api.DockerClient
import com.intellij.docker.agent.auth.DockerAuthProvider
import com.intellij.docker.agent.cli.DockerCliFacade
import com.intellij.docker.agent.events.DockerEvent
import com.intellij.docker.agent.impl.DockerAgentImpl
import com.intellij.docker.agent.impl.DockerResult
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.BlockingQueue
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.runBlocking
import org.jetbrains.annotations.ApiStatus
import com.github.dockerjava.api.command.PullImageCmd
import com.intellij.docker.agent.auth.pullImageCmdWithAuth
import com.intellij.docker.agent.impl.AuthConfigEx
import com.intellij.docker.agent.util.execOnIO
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

interface DockerAgent : AutoCloseable {
  @DelicateCoroutinesApi
  @get:ApiStatus.Internal
  val scope: CoroutineScope
  @get:ApiStatus.Internal
  val isConnected: Boolean
  @get:ApiStatus.Internal
  val dockerClient: DockerClient
  @get:ApiStatus.Internal
  val cliFacade: DockerCliFacade

  @Throws(ApiTaskException::class, IOException::class)
  @ApiStatus.Internal
  suspend fun connect(config: DockerAgentConfig, cliFacade: DockerCliFacade, authProviderCreator: DockerAuthProvider.Creator)

  @ApiStatus.Internal
  fun disconnect()

  /** Disconnects: an agent is closed when its user is done with it. */
  override fun close() = disconnect()

  @ApiStatus.Internal
  fun createDeployment(config: DockerAgentDeploymentConfig, pathMapper: DockerAgentPathMapper): DockerAgentDeployment

  @ApiStatus.Internal
  suspend fun findContainer(id: String): DockerResult<DockerAgentContainer>
  @ApiStatus.Internal
  suspend fun findNetwork(id: String): DockerResult<DockerAgentNetwork>
  @ApiStatus.Internal
  suspend fun obtainNetworks(): DockerResult<Array<DockerAgentNetwork>>
  @ApiStatus.Internal
  suspend fun loadImage(stream: InputStream): DockerResult<Unit>
  @ApiStatus.Internal
  suspend fun obtainVolumes(): DockerResult<Array<DockerAgentVolume>>
  @ApiStatus.Internal
  suspend fun obtainContainers(): DockerResult<Array<DockerAgentContainer>>
  @ApiStatus.Internal
  suspend fun obtainImages(label: String? = null, all: Boolean = false): DockerResult<Array<DockerAgentImage>>
  /**
   * This blocks the calling thread, and it always passes all = false. A failed DockerResult
   * becomes an empty array, so the caller cannot tell an error apart from having no images.
   */
  @Deprecated("use suspend obtainImages function")
  fun getImages(label: String?): Array<DockerAgentImage> = runBlocking { obtainImages(label).getOrNull() ?: emptyArray() }
  @ApiStatus.Internal
  suspend fun findImageByIdOrTag(idPrefixOrTag: String): DockerResult<DockerAgentImage>
  @ApiStatus.Internal
  suspend fun pullImageWithProgressCallback(config: DockerAgentRepositoryConfig, callback: DockerAgentProgressCallback): OngoingProcess
  @Deprecated("use suspend  pullImageWithProgressCallback function")
  fun pullImage(config: DockerAgentRepositoryConfig, callback: DockerAgentProgressCallback): OngoingProcess = runBlocking { pullImageWithProgressCallback(config, callback) }

  @ApiStatus.Internal
  fun asyncPullImage(repositoryConfig: DockerAgentRepositoryConfig): CompletableFuture<BlockingQueue<ByteArray>>
  fun createImageBuilder(): DockerImageBuilder

  @ApiStatus.Internal
  fun removeVolume(volumeName: String): CompletableFuture<Void?>
  @ApiStatus.Internal
  fun attachEventListener(listener: DockerEvent.Listener)
  @ApiStatus.Internal
  fun removeEventListener(listener: DockerEvent.Listener)
  @ApiStatus.Internal
  fun resizeContainerTty(containerId: String, columns: Int, rows: Int)

  @ApiStatus.Internal
  companion object {
    @JvmStatic
    @ApiStatus.Internal
    fun createInstance(scope: CoroutineScope): DockerAgent = DockerAgentImpl(scope)
  }

  interface DockerImageBuilder {
    fun asyncBuildImage(buildConfig: DockerAgentDeploymentConfig): CompletableFuture<BlockingQueue<ByteArray>>
  }
}

@ApiStatus.Internal
suspend fun withAgent(agent: DockerAgent, block: suspend (DockerAgent) -> Unit) {
  try {
    // The ping comes first, so an unreachable daemon fails before block runs. The finally clause
    // still disconnects if the ping throws.
    execOnIO(agent.dockerClient.pingCmd())
    block(agent)
  }
  finally {
    // Disconnect even if the calling coroutine has been cancelled
    withContext(NonCancellable) { agent.disconnect() }
  }
}

@ApiStatus.Internal
fun DockerAgent.preparePullImageCmd(repositoryConfig: DockerAgentRepositoryConfig): PullImageCmd {
  // Credentials are used only when authConfig is non-null, wrapped in AuthConfigEx. Otherwise the
  // plain pull command is built.
  val cmd = repositoryConfig.authConfig?.let { authConfig ->
    dockerClient.pullImageCmdWithAuth(
      repositoryConfig.qualifiedRepository,
      AuthConfigEx(authConfig)
    )
  } ?: dockerClient.pullImageCmd(repositoryConfig.qualifiedRepository)

  // A digest takes precedence over a tag, and "latest" is used only when both are null. For
  // example, tag "17" with no digest gives "17", and a digest with tag "17" gives the digest.
  cmd.withTag(repositoryConfig.digest ?: repositoryConfig.tag ?: "latest")

  // The platform is set only when one is given; otherwise the command carries none.
  repositoryConfig.platform?.let {
    cmd.withPlatform(it)
  }

  return cmd
}
