package com.intellij.docker.ijent

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentContainerState
import com.intellij.docker.i18n.DockerBundle
import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelUnavailableException
import com.intellij.platform.ijent.IjentMachine
import com.intellij.platform.ijent.IjentSession
import com.intellij.platform.ijent.ParentOfIjentScopes
import com.intellij.platform.util.progress.ProgressReporter
import com.intellij.remoteServer.configuration.RemoteServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.future.await
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jetbrains.annotations.ApiStatus

/**
 * The machine of a Docker container: its environment is the remote agent started inside the container, one session at a
 * time, made again once it stops running.
 */
@ApiStatus.Experimental
abstract class DockerEelMachine(private val scope: ParentOfIjentScopes) : IjentMachine {
  abstract val descriptor: DockerEelDescriptor

  abstract val internalName: String

  abstract fun getUnavailableException(): EelUnavailableException

  abstract suspend fun resolveContainer(server: RemoteServer<DockerCloudConfiguration>): DockerAgentContainer?

  abstract fun checkDescriptor(descriptor: EelDescriptor)

  abstract fun checkContainerForSetup(container: DockerAgentContainer)

  @Throws(EelUnavailableException::class)
  abstract suspend fun createIjentSession(container: DockerAgentContainer, scope: ParentOfIjentScopes): IjentSession.Posix

  private val mutex = Mutex()

  @Volatile
  private var container: DockerAgentContainer? = null

  private var session: IjentSession.Posix? = null

  override val cachedIjentSession: IjentSession.Posix?
    get() = session

  /** Binds this machine to [container], the one its agent is started in. */
  fun setupContainer(container: DockerAgentContainer) {
    checkContainerForSetup(container)
    this.container = container
  }

  /** Forgets the container and closes its agent's session, so that the next use resolves the container again. */
  suspend fun invalidateContainer() {
    mutex.withLock {
      container = null
      session?.close()
      session = null
    }
  }

  /** The container bound by [setupContainer], else the one the descriptor's Docker connection finds. */
  suspend fun getOrResolveContainer(): DockerAgentContainer {
    container?.let { return it }
    val server = tryFindDockerServer(descriptor) ?: throw getUnavailableException()
    return (resolveContainer(server) ?: throw getUnavailableException()).also { setupContainer(it) }
  }

  override suspend fun toEelApi(descriptor: EelDescriptor): EelApi {
    checkDescriptor(descriptor)
    val session = mutex.withLock {
      session?.takeIf { it.isRunning() } ?: createIjentSession(getOrResolveContainer(), scope).also { session = it }
    }
    return session.getIjentInstance(descriptor)
  }

  override fun toString(): String = internalName
}

/** Finds the machine's container, starts it when it does not run and waits until it runs. */
internal suspend fun resolveWaitAndStart(machine: DockerEelMachine, reporter: ProgressReporter) {
  reporter.indeterminateStep(DockerBundle.message("progress.text.eel.starting.container")) {
    val container = machine.getOrResolveContainer()
    if (container.containerState.value !is DockerAgentContainerState.Running) {
      container.startContainer().await()
      container.containerState.first { it is DockerAgentContainerState.Running }
    }
  }
}
