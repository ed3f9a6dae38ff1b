/*
 * Holds engine calls that the agent runs as ApiTask computations. Each class keeps its arguments
 * and, when run, goes through the agent: connecting calls connectSuspending, and the others send
 * one or two docker-java commands through execOnIO and turn the answers into agent models bound to
 * a fresh agent context. Errors are thrown rather than returned as null, so the ApiTask wrapping a
 * computation is what turns them into a failure result.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.exception.NotFoundException
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentImage
import com.intellij.docker.agent.DockerAgentNetwork
import com.intellij.docker.agent.DockerAgentVolume
import com.intellij.docker.agent.auth.DockerAuthProvider
import com.intellij.docker.agent.util.execOnIO
import java.io.InputStream

internal class ConnectComputation(
  private val agent: DockerAgentImpl,
  private val config: DockerAgentConfig,
  private val authProviderCreator: DockerAuthProvider.Creator,
) : ApiTask.Computation<Unit> {
  override suspend fun run() = agent.connectSuspending(config, authProviderCreator)
}

internal class ObtainContainersComputation(private val agent: DockerAgentImpl) : ApiTask.Computation<List<DockerAgentContainer>> {
  /**
   * withShowAll(true) also lists stopped containers. Entries that wrapContainerWithState maps to
   * null are dropped, so the result can be shorter than the engine's list.
   */
  override suspend fun run(): List<DockerAgentContainer> =
    agent.dockerClient.listContainersCmd().withShowAll(true).execOnIO().mapNotNull { agent.wrapContainerWithState(it) }
}

internal class FindContainerComputation(private val agent: DockerAgentImpl, private val id: String) : ApiTask.Computation<DockerAgentContainer> {
  override suspend fun run(): DockerAgentContainer {
    // The id may be a prefix or a name; inspect resolves it to the full id the list filter needs.
    val fullId = agent.dockerClient.inspectContainerCmd(id).execOnIO().id
    // Equality with fullId keeps only the exact container even if the filter answers with more
    // than one. No match, or a null from wrapContainerWithState below, ends in NotFoundException
    // naming the id the caller passed.
    val container = agent.dockerClient.listContainersCmd().withShowAll(true).withIdFilter(listOf(fullId)).execOnIO()
                      .firstOrNull { it.id == fullId } ?: throw NotFoundException("No such container: $id")
    return agent.wrapContainerWithState(container) ?: throw NotFoundException("No such container: $id")
  }
}

internal class ObtainImagesComputation(
  private val agent: DockerAgentImpl,
  private val all: Boolean,
  private val label: String?,
) : ApiTask.Computation<List<DockerAgentImage>> {
  override suspend fun run(): List<DockerAgentImage> {
    // withShowAll(all) decides whether intermediate images are listed too. The label filter is
    // added only when label is non-null, so null means no label filtering.
    val cmd = agent.dockerClient.listImagesCmd().withShowAll(all)
    label?.let { cmd.withLabelFilter(it) }
    // Listed images have no inspection, so their os and arch stay null in DockerAgentImageImpl.
    return cmd.execOnIO().map { DockerAgentImageImpl(agent.DockerAgentContextImpl(), it, null) }
  }
}

internal class FindImageByIdOrTagComputation(private val agent: DockerAgentImpl, private val idPrefixOrTag: String) : ApiTask.Computation<DockerAgentImage> {
  override suspend fun run(): DockerAgentImage {
    // Inspect accepts an id prefix or a tag. The answer is both turned into the image model and
    // kept as the inspection, so this image reports os and arch.
    val inspect = agent.dockerClient.inspectImageCmd(idPrefixOrTag).execOnIO()
    return DockerAgentImageImpl(agent.DockerAgentContextImpl(), with(agent) { inspect.toImageModel() }, inspect)
  }
}

internal class LoadImageComputation(private val agent: DockerAgentImpl, private val stream: InputStream) : ApiTask.Computation<Unit> {
  override suspend fun run() {
    // The stream is expected to hold an image archive for the engine to load.
    agent.dockerClient.loadImageCmd(stream).execOnIO()
  }
}

internal class ObtainNetworksComputation(private val agent: DockerAgentImpl) : ApiTask.Computation<List<DockerAgentNetwork>> {
  override suspend fun run(): List<DockerAgentNetwork> =
    agent.dockerClient.listNetworksCmd().execOnIO().map { DockerAgentNetworkImpl(agent.DockerAgentContextImpl(), it) }
}

internal class FindNetworkComputation(private val agent: DockerAgentImpl, private val id: String) : ApiTask.Computation<DockerAgentNetwork> {
  override suspend fun run(): DockerAgentNetwork =
    DockerAgentNetworkImpl(agent.DockerAgentContextImpl(), agent.dockerClient.inspectNetworkCmd().withNetworkId(id).execOnIO())
}

internal class ObtainVolumesComputation(private val agent: DockerAgentImpl) : ApiTask.Computation<List<DockerAgentVolume>> {
  override suspend fun run(): List<DockerAgentVolume> =
    agent.dockerClient.listVolumesCmd().execOnIO().volumes.orEmpty().map { DockerAgentVolumeImpl(agent.DockerAgentContextImpl(), it) }
}

internal class RemoveVolumeComputation(private val agent: DockerAgentImpl, private val volumeName: String) : ApiTask.Computation<Void?> {
  /**
   * The command yields Void?, so a success carries no data.
   */
  override suspend fun run(): Void? = agent.dockerClient.removeVolumeCmd(volumeName).execOnIO()
}
