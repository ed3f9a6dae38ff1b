/*
 * Agent models for one image, one network and one volume. Each keeps the docker-java object it was
 * made from and acts on the engine through the context's client. Delete, connect and disconnect
 * run as ApiTask computations in the agent's scope and hand back futures, while push and
 * inspection are suspend calls. The unique name is the engine id, or the volume name for volumes.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.InspectImageResponse
import com.github.dockerjava.api.command.InspectVolumeResponse
import com.github.dockerjava.api.model.ContainerNetwork
import com.github.dockerjava.api.model.Image
import com.github.dockerjava.api.model.Network
import com.intellij.docker.agent.DockerAgentContext
import com.intellij.docker.agent.DockerAgentImage
import com.intellij.docker.agent.DockerAgentProgressCallback
import com.intellij.docker.agent.DockerAgentRepositoryConfig
import com.intellij.docker.agent.DockerRepoTag
import com.intellij.docker.agent.OngoingProcess
import com.intellij.docker.agent.DockerAgentNetwork
import com.intellij.docker.agent.DockerAgentVolume
import com.intellij.docker.agent.util.execOnIO
import java.util.concurrent.CompletableFuture

internal class DockerAgentImageImpl(
  context: DockerAgentContext,
  override val image: Image,
  private val inspection: InspectImageResponse?,
) : DockerAgentApplicationBase(context), DockerAgentImage {
  override val imageId: String get() = image.id
  /**
   * Untagged images report an empty array.
   */
  override val imageRepoTags: Array<String> get() = image.repoTags ?: emptyArray()
  /**
   * os and arch come only from an inspection, so images made from a list report null.
   */
  override val os: String? get() = inspection?.os
  override val arch: String? get() = inspection?.arch
  override fun getUniqueName(): String = imageId
  override fun getPresentableName(): String = imageRepoTags.joinForPresentableName()

  /**
   * The engine's answer is dropped; returning Unit gives the future its type.
   */
  override fun deleteImage(): CompletableFuture<Unit> = promiseApiTask(context, ApiTask.Computation {
    client.removeImageCmd(imageId).execOnIO()
    Unit
  })

  override suspend fun pushImage(config: DockerAgentRepositoryConfig, callback: DockerAgentProgressCallback): OngoingProcess {
    // Without a tag in the config, the default tag is used. The image is first tagged into the
    // qualified repository, so that the pushed repository and tag exist locally.
    val tag = config.tag ?: DockerRepoTag.DEFAULT_TAG
    client.tagImageCmd(imageId, config.qualifiedRepository, tag).execOnIO()
    val cmd = client.pushImageCmd(config.qualifiedRepository).withTag(tag)
    // Credentials are attached only when the config has them. Push messages reach callback through
    // PushImageResultCallbackImpl.
    config.authConfig?.let { cmd.withAuthConfig(AuthConfigEx(it)) }
    return execOnIO(cmd, PushImageResultCallbackImpl(callback))
  }

  override suspend fun callDockerJavaInspection(): Any? = client.inspectImageCmd(imageId).execOnIO()
}

internal class DockerAgentNetworkImpl(context: DockerAgentContext, override val network: Network) : DockerAgentApplicationBase(context), DockerAgentNetwork {
  override fun getUniqueName(): String = network.id
  override fun getPresentableName(): String? = network.name

  override fun deleteNetwork(): CompletableFuture<Unit> = promiseApiTask(context, ApiTask.Computation {
    client.removeNetworkCmd(network.id).execOnIO()
    Unit
  })

  override fun disconnectContainer(containerId: String): CompletableFuture<Unit> = promiseApiTask(context, ApiTask.Computation {
    client.disconnectFromNetworkCmd().withNetworkId(network.id).withContainerId(containerId).execOnIO()
    Unit
  })

  override fun connectContainer(containerId: String, config: ContainerNetwork?): CompletableFuture<Unit> = promiseApiTask(context, ApiTask.Computation {
    // A ContainerNetwork, when given, adds its per-connection settings, such as aliases. Null
    // connects the container with no extra settings.
    client.connectToNetworkCmd().withNetworkId(network.id).withContainerId(containerId).also { cmd -> config?.let { cmd.withContainerNetwork(it) } }.execOnIO()
    Unit
  })

  override suspend fun callDockerJavaInspection(): Any? = client.inspectNetworkCmd().withNetworkId(network.id).execOnIO()
}

internal class DockerAgentVolumeImpl(context: DockerAgentContext, override val volume: InspectVolumeResponse) : DockerAgentApplicationBase(context), DockerAgentVolume {
  /**
   * Volumes have no separate id, so the name serves both as the key and as the display name.
   */
  override fun getUniqueName(): String = volume.name
  override fun getPresentableName(): String = volume.name

  override fun deleteVolume(): CompletableFuture<Unit> = promiseApiTask(context, ApiTask.Computation {
    client.removeVolumeCmd(volume.name).execOnIO()
    Unit
  })

  override suspend fun callDockerJavaInspection(): Any? = client.inspectVolumeCmd(volume.name).execOnIO()
}
