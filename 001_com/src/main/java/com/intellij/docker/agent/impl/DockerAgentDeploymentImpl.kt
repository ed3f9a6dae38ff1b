/*
 * Carries out one deployment against the agent's engine. deploy first gets an image: a Dockerfile
 * build through DockerDefaultImageBuilder, or an existing image pulled when the policy asks for
 * it. It stops there when only the image is wanted. Otherwise it fills the config's held create
 * command with every setting the config gives, copies that into a real create command, and starts
 * the container unless creation alone is asked for. Build and pull output go to a TtySink made
 * from the messages printer found in the coroutine context. The result holds the image id and, if
 * a container was made, its id and agent model.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.exception.NotFoundException
import com.github.dockerjava.api.model.Bind
import com.github.dockerjava.api.model.ExposedPort
import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.InternetProtocol
import com.github.dockerjava.api.model.Ports
import com.github.dockerjava.api.model.PullResponseItem
import com.github.dockerjava.api.model.Volume
import com.intellij.docker.agent.DockerAgentApplication
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentContext
import com.intellij.docker.agent.DockerAgentDeployment
import com.intellij.docker.agent.DockerAgentDeploymentConfig
import com.intellij.docker.agent.DockerAgentDeploymentConfig.PullImage
import com.intellij.docker.agent.DockerAgentImage
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.DockerAgentSourceType
import com.github.dockerjava.api.async.ResultCallback
import com.intellij.docker.agent.cli.model.DockerRunCliParser
import com.intellij.docker.agent.progress.DockerResponseItem
import com.intellij.docker.agent.progress.DockerResponseItemTtyHandler
import com.intellij.docker.agent.progress.TtySink
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.docker.agent.util.execOnIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.withContext

/**
 * Builds the deployment's Dockerfile, or pulls its image as [PullImage] says, then creates a container from it with the
 * configured name, environment, labels, ports and volumes (host paths through the path mapper) and its custom run options,
 * and starts it.
 */
internal class DockerAgentDeploymentImpl(
  private val context: DockerAgentContext,
  private val config: DockerAgentDeploymentConfig,
  private val pathMapper: DockerAgentPathMapper,
) : DockerAgentDeployment {
  private val client get() = context.client

  override suspend fun deploy(): DockerAgentApplication.ContainerUpdateResult {
    // The build's and the pull's output go to the printer the deployment runs with.
    val printer = DockerMessagesPrinter.getMessagesPrinter(currentCoroutineContext())?.let { DockerTerminalPipe.WithTty.asPipe(it) }
    // Without a printer in the coroutine context, output goes to TtySink.NULL.
    val ttySink = printer?.let { object : TtySink { override fun ttyPrintln(text: String) = it.println(text) } } ?: TtySink.NULL
    // When sourceType is set, only equality with FILE's name selects a build, so any other value
    // takes the image path even if a file is set. Only when sourceType is null does a non-null
    // file choose the build.
    val imageId = if (config.sourceType()?.let { it == DockerAgentSourceType.FILE.name } ?: (config.file != null)) {
      DockerDefaultImageBuilder(config, context.agent, ttySink).build().id
    }
    else {
      // Only the first tag names the image. An empty tag list or a null first tag throws here.
      val image = config.imageTags.first()!!
      // Presence is tested by inspecting the image. Only NotFoundException counts as absent; any
      // other error propagates.
      val present = try { client.inspectImageCmd(image).execOnIO(); true } catch (_: NotFoundException) { false }
      // && binds tighter than ||, so the image is pulled when the policy is ALWAYS, or when it is
      // MISSING and the image is absent. Any other policy never pulls.
      if (config.pullImage == PullImage.ALWAYS || config.pullImage == PullImage.MISSING && !present) {
        val progress = DockerResponseItemTtyHandler(ttySink)
        // awaitCompletion blocks until the pull stream ends, so it runs on the IO dispatcher. Each
        // pull item is rendered through the tty progress handler.
        withContext(Dispatchers.IO) {
          client.pullImageCmd(image).exec(object : ResultCallback.Adapter<PullResponseItem>() {
            override fun onNext(item: PullResponseItem) = progress.handleItem(DockerResponseItem.fromAgentItem(item).build())
          }).awaitCompletion()
        }
      }
      // Inspecting again after a possible pull gives the local id that the container is created
      // from.
      client.inspectImageCmd(image).execOnIO().id!!
    }
    if (config.isBuildImageOnly) return Result(imageId, null, null)

    val name = config.containerName
    // An existing container with that name is force-removed first unless the config keeps it. Its
    // absence is not an error.
    if (name != null && !config.isKeepExistingContainer) {
      try { client.removeContainerCmd(name).withForce(true).execOnIO() } catch (_: NotFoundException) { }
    }
    val held = config.containerCmdConfig
    // withTty drives both the tty and open stdin, so a tty deployment is also interactive.
    held.withImage(imageId).withTty(config.withTty()).withStdinOpen(config.withTty())
    name?.let { held.withName(it) }
    config.envVars?.let { vars -> held.withEnv(vars.filterNotNull().map { "${it.name}=${it.value}" }) }
    config.labels?.let { labels -> held.withLabels(labels.filterNotNull().associate { it.key to it.value }) }
    config.entrypoint?.let { held.withEntrypoint(*it) }
    config.command?.let { held.withCmd(*it) }
    config.workingDir?.let { held.withWorkingDir(it) }
    config.user?.let { held.withUser(it) }
    // Host options already present on the held config are kept and added to, not replaced.
    val hostConfig = held.hostConfig ?: HostConfig.newHostConfig()
    config.portBindings?.let { bindings ->
      val ports = Ports()
      bindings.filterNotNull().forEach {
        // The protocol defaults to tcp. A null host port leaves the binding's port unset, so the
        // engine chooses one.
        ports.bind(ExposedPort(it.containerPort, InternetProtocol.parse(it.protocol ?: "tcp")), Ports.Binding(it.hostIp, it.hostPort?.toString()))
      }
      hostConfig.withPortBindings(ports)
      // The bound container ports are also set as exposed ports on the held command.
      held.withExposedPorts(ports.bindings.keys.toList())
    }
    config.volumeBindings?.let { volumes ->
      hostConfig.withBinds(volumes.filterNotNull().map { Bind(pathMapper.mapPath(it.hostPath), Volume(it.containerPath), if (it.isReadOnly) com.github.dockerjava.api.model.AccessMode.ro else com.github.dockerjava.api.model.AccessMode.rw) })
    }
    config.networkMode?.let { hostConfig.withNetworkMode(it) }
    config.extraHosts?.let { hostConfig.withExtraHosts(*it) }
    held.withHostConfig(hostConfig)
    // Custom run options are parsed last, onto the same held command that already carries every
    // field set above.
    config.customRunOptions?.let { DockerRunCliParser().parse(held, it) }

    // copyConfigInto copies the held settings onto a fresh create command for imageId, and the
    // engine's answer supplies the new id.
    val containerId = held.copyConfigInto(client.createContainerCmd(imageId)).execOnIO().id
    if (!config.isCreateContainerOnly) client.startContainerCmd(containerId).execOnIO()
    // getOrNull means a failed lookup only leaves the agent container null; both ids are still
    // returned.
    val agentContainer = context.agent.findContainer(containerId).getOrNull()
    return Result(imageId, containerId, agentContainer)
  }

  private data class Result(
    private val imageId: String,
    private val createdContainerId: String?,
    private val createdAgentContainer: DockerAgentContainer?,
  ) : DockerAgentApplication.ContainerUpdateResult {
    override fun getImageId(): String = imageId
    /**
     * The result never carries an agent image, only the image id.
     */
    override fun getAgentImage(): DockerAgentImage? = null
    override fun getCreatedContainerId(): String? = createdContainerId
    override fun getCreatedAgentContainer(): DockerAgentContainer? = createdAgentContainer
  }
}
