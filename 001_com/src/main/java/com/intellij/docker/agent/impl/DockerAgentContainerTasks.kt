/*
 * Container operations that DockerAgentContainerImpl runs as ApiTask computations, each aimed at
 * its containerId through the container's client. Most are a single command run with execOnIO. The
 * two waits block on a WaitContainerResultCallback on the IO dispatcher until the engine reports
 * an exit code. UpdateContainerTask chains inspect, stop, remove, create and start to rebuild a
 * container, and announces the rebuild to the agent with synthetic events.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.command.WaitContainerResultCallback
import com.github.dockerjava.api.exception.NotFoundException
import com.github.dockerjava.api.exception.NotModifiedException
import com.github.dockerjava.api.model.WaitContainerCondition as EngineWaitCondition
import com.intellij.docker.agent.WaitContainerCondition
import com.intellij.docker.agent.events.DockerEvent
import com.intellij.docker.agent.util.execOnIO
import com.intellij.docker.agent.util.toContainerCmdConfig
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class StartContainerTask(private val container: DockerAgentContainerImpl) : ApiTask.Computation<Unit> {
  override suspend fun run() {
    container.client.startContainerCmd(container.containerId).execOnIO()
  }
}

internal class PauseContainerTask(private val container: DockerAgentContainerImpl) : ApiTask.Computation<Unit> {
  override suspend fun run() {
    container.client.pauseContainerCmd(container.containerId).execOnIO()
  }
}

internal class UnpauseContainerTask(private val container: DockerAgentContainerImpl) : ApiTask.Computation<Unit> {
  override suspend fun run() {
    container.client.unpauseContainerCmd(container.containerId).execOnIO()
  }
}

internal class KillContainerTask(private val container: DockerAgentContainerImpl) : ApiTask.Computation<Unit> {
  override suspend fun run() {
    container.client.killContainerCmd(container.containerId).execOnIO()
  }
}

internal class DeleteContainerTask(private val container: DockerAgentContainerImpl) : ApiTask.Computation<Unit> {
  override suspend fun run() {
    // withForce(true) removes the container even while it is running.
    container.client.removeContainerCmd(container.containerId).withForce(true).execOnIO()
  }
}

internal class DeleteContainerWithVolumesTask(private val container: DockerAgentContainerImpl) : ApiTask.Computation<Unit> {
  override suspend fun run() = container.deleteContainerWithVolumesSync()
}

internal class CopyArchiveFromContainerTask(private val container: DockerAgentContainerImpl, private val sourcePath: String) : ApiTask.Computation<InputStream> {
  /**
   * The stream is the engine's tar archive of sourcePath; nothing here reads or closes it.
   */
  override suspend fun run(): InputStream = container.client.copyArchiveFromContainerCmd(container.containerId, sourcePath).execOnIO()
}

internal class CopyArchiveToContainerAsyncTask(
  private val container: DockerAgentContainerImpl,
  private val localDirPath: String,
  private val remoteDirPath: String,
) : ApiTask.Computation<Unit> {
  override suspend fun run() {
    // withHostResource names the local path the client sends, and remoteDirPath is where it is
    // placed inside the container.
    container.client.copyArchiveToContainerCmd(container.containerId).withHostResource(localDirPath).withRemotePath(remoteDirPath).execOnIO()
  }
}

internal class WaitForExitTask(private val container: DockerAgentContainerImpl) : ApiTask.Computation<Int> {
  override suspend fun run(): Int = withContext(Dispatchers.IO) {
    // awaitStatusCode blocks the thread until the container exits, which is why this runs on
    // Dispatchers.IO.
    container.client.waitContainerCmd(container.containerId).exec(WaitContainerResultCallback()).awaitStatusCode()
  }
}

internal class WaitContainerTask(private val container: DockerAgentContainerImpl, private val condition: WaitContainerCondition) : ApiTask.Computation<Int> {
  override suspend fun run(): Int = withContext(Dispatchers.IO) {
    // The agent's condition maps to the engine's by constant name, so both enums must keep
    // matching names. A name with no match makes valueOf throw IllegalArgumentException.
    container.client.waitContainerCmd(container.containerId).withCondition(EngineWaitCondition.valueOf(condition.name))
      .exec(WaitContainerResultCallback()).awaitStatusCode()
  }
}

internal class ComputeProcessesJsonTask(private val container: DockerAgentContainerImpl) : ApiTask.Computation<String> {
  override suspend fun run(): String =
    container.objectMapper.writeValueAsString(container.client.topContainerCmd(container.containerId).execOnIO())
}

/**
 * Replaces the container with a new one made from its own configuration as [modifyConfig] changes it, under the same name,
 * and starts the new one when the old one was running.
 */
internal class UpdateContainerTask(
  private val container: DockerAgentContainerImpl,
  private val modifyConfig: (CreateContainerCmd) -> Unit,
) : ApiTask.Computation<Unit> {
  override suspend fun run() {
    // Synthetic events are sent only when the agent is a DockerAgentImpl; otherwise the update
    // runs without them.
    val agent = container.agent as? DockerAgentImpl
    val id = container.containerId
    agent?.processSyntheticEvent(DockerEvent.Container.Updating(id))
    val inspect = container.client.inspectContainerCmd(id).execOnIO()
    // The inspect answer is read before stopping, so the configuration and the running state
    // describe the old container. modifyConfig edits this held copy, not the container in the
    // engine.
    val config = inspect.toContainerCmdConfig()
    modifyConfig(config)
    // Decides at the end whether the new container is started.
    val wasRunning = inspect.state?.running == true
    try {
      // A container that is already gone or already stopped answers NotFound or NotModified. Both
      // are ignored so that removal still goes ahead.
      container.client.stopContainerCmd(id).execOnIO()
    }
    catch (_: NotFoundException) {
    }
    catch (_: NotModifiedException) {
    }
    // Once the container is removed the old id is gone. The created container gets a new id, and
    // that id is the one Updated reports.
    container.client.removeContainerCmd(id).withForce(true).execOnIO()
    // The inspected image seeds the create command and copyConfigInto adds the rest, including the
    // name, so the new container keeps the old name. config.image must be non-null here.
    val created = container.client.createContainerCmd(config.image!!).let { config.copyConfigInto(it) }.execOnIO()
    if (wasRunning) container.client.startContainerCmd(created.id).execOnIO()
    agent?.processSyntheticEvent(DockerEvent.Container.Updated(created.id))
  }
}
