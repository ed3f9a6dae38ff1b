/*
 * A project service that keeps one DockerServerRuntime per Docker remote server and at most one
 * connection handle per server. getServerRuntime creates runtimes on demand and ties their
 * disposal to this service. getOrCreateConnection shares a pending or still-connected connection
 * and starts a new one otherwise. A RemoteServerListener adds, reports or removes runtimes as
 * servers are added, changed, hidden or removed, and resets the Docker service view after each add
 * or remove.
 */
package com.intellij.docker

import com.intellij.docker.runtimes.DockerServerRuntime
import com.intellij.docker.runtimes.presentation.api.DockerRuntimePresentationInterface
import com.intellij.docker.splitApi.DockerRuntimeEventsCollector
import com.intellij.docker.splitApi.DockerServerRuntimesManagerInterface
import com.intellij.docker.view.DockerMainServiceViewContributor
import com.intellij.execution.services.ServiceEventListener
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.RemoteServerListener
import com.intellij.remoteServer.configuration.RemoteServersManager
import com.intellij.util.messages.MessageBusConnection
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.future.asCompletableFuture
import org.jetbrains.annotations.ApiStatus

@Service(Service.Level.PROJECT)
class DockerServerRuntimesManager private constructor(private val project: Project) : DockerServerRuntimesManagerInterface, Disposable {

  companion object {
    private val log: Logger = Logger.getInstance(DockerServerRuntimesManager::class.java)

    @JvmStatic
    fun getInstance(project: Project): DockerServerRuntimesManager = project.service<DockerServerRuntimesManager>()

    /**
     * Includes only runtimes that report being connected and that have a manager.
     */
    @JvmStatic
    @ApiStatus.Internal
    fun getConnectedManagers(project: Project): List<DockerRuntimesManager> =
      getInstance(project).myServerRuntimes.values.filter { it.isConnected() }.mapNotNull { it.runtimesManagerOrNull }
  }

  /**
   * Clears the connection map. Server runtimes are registered with Disposer as children of this
   * service, so they are disposed along with it.
   */
  override fun dispose() {
    myConnections.clear()
  }

  private val myMessageBus: MessageBusConnection = project.messageBus.connect(this)

  private val myServerRuntimes =
    ConcurrentHashMap<RemoteServer<DockerCloudConfiguration>, DockerServerRuntime>()

  private val myConnections = ConcurrentHashMap<RemoteServer<DockerCloudConfiguration>, Deferred<DockerServerRuntime>>()

  @ApiStatus.Internal
  fun getServerRuntime(server: RemoteServer<DockerCloudConfiguration>): DockerServerRuntime {
    // computeIfAbsent creates a runtime once per server. The new runtime gets the project file
    // path as its context path, or null when the project has none, and a server-added event is
    // fired.
    return myServerRuntimes.computeIfAbsent(server) {
      DockerServerRuntime(it, project).also {
        Disposer.register(this, it)
        val configuration = it.configuration
        configuration.contextPath = project.projectFilePath?.let { it -> Path.of(it) }
        DockerRuntimeEventsCollector.getInstance(project).fireServerRuntimeAdded(server)
      }
    }
  }

  /**
   * compute runs atomically per server. A finished connection is kept only if its runtime is still
   * connected, and a pending one is shared by all callers. Anything else starts connectIfNeeded:
   * no entry, a failed or cancelled connection whose getCompleted throws, or a disconnected
   * runtime. Example: a second call while the first connect is pending gets the same Deferred; a
   * call after the engine disconnected starts a new one.
   */
  fun getOrCreateConnection(server: RemoteServer<DockerCloudConfiguration>): CompletableFuture<DockerServerRuntime> {
    return myConnections
      .compute(server) { _, lastDeferred ->
        val valid = if(lastDeferred?.isCompleted == true) {
          val value = runCatching  { lastDeferred.getCompleted() }.getOrNull()
          if (value?.let { it.isConnected() } == true) {
            lastDeferred
          }
          else null
        }
        else if (lastDeferred != null) {
          lastDeferred
        }
        else null
        valid ?: getServerRuntime(server).connectIfNeeded()
      }!!
      .asCompletableFuture()
  }

  /**
   * Cancels and forgets the connection but keeps the server runtime, so a later
   * getOrCreateConnection works with the same runtime.
   */
  internal fun disconnect(server: RemoteServer<DockerCloudConfiguration>) {
    myConnections.remove(server)?.cancel()
    myServerRuntimes[server]?.disconnectImpl()
  }

  init {
    myMessageBus.subscribe(
      RemoteServerListener.TOPIC,
      object : RemoteServerListener {
        override fun serverAdded(server: RemoteServer<*>) {
          val configuration = server.configuration
          // Servers that are not Docker servers, or not visible in this project, are ignored.
          if (configuration is DockerCloudConfiguration && configuration.isVisibleInProject(project)) {
            @Suppress("UNCHECKED_CAST")
            doAddServer(server as RemoteServer<DockerCloudConfiguration>)
          }
        }

        private fun doAddServer(server: RemoteServer<DockerCloudConfiguration>) {
          val serverRuntime = getServerRuntime(server)
          thisLogger().warn("Server runtime added: name = ${serverRuntime.server.name}, id = ${serverRuntime.server.uniqueId} ")
          project.messageBus
            .syncPublisher(ServiceEventListener.TOPIC)
            .handle(ServiceEventListener.ServiceEvent.createResetEvent(DockerMainServiceViewContributor::class.java))
        }

        override fun serverRemoved(server: RemoteServer<*>) {
          val configuration = server.configuration
          if (configuration is DockerCloudConfiguration) {
            @Suppress("UNCHECKED_CAST")
            if (myServerRuntimes.containsKey(server as RemoteServer<DockerCloudConfiguration>)) {
              doRemoveServer(server)
            }
          }
        }

        // Visibility decides the outcome: visible and known fires a changed event, visible and
        // unknown is added, and hidden and known is removed.
        override fun serverChanged(server: RemoteServer<*>) {
          val configuration = server.configuration
          if (configuration is DockerCloudConfiguration) {
            if (configuration.isVisibleInProject(project)) {
              @Suppress("UNCHECKED_CAST")
              if (myServerRuntimes.containsKey(server as RemoteServer<DockerCloudConfiguration>)) {
                DockerRuntimeEventsCollector.getInstance(project).fireServerRuntimeChanged(server)
              }
              else {
                doAddServer(server)
              }
            }
            else if (myServerRuntimes.containsKey(server as RemoteServer<DockerCloudConfiguration>)) {
              doRemoveServer(server)
            }
          }
        }

        // Cancels the connection, removes and disposes the runtime, resets the service view, then
        // fires the removed event.
        private fun doRemoveServer(server: RemoteServer<DockerCloudConfiguration>) {
          myConnections.remove(server)?.cancel()
          myServerRuntimes.remove(server)?.also { Disposer.dispose(it) }

          project.messageBus
            .syncPublisher(ServiceEventListener.TOPIC)
            .handle(ServiceEventListener.ServiceEvent.createResetEvent(DockerMainServiceViewContributor::class.java))

          DockerRuntimeEventsCollector.getInstance(project).fireServerRuntimeRemoved(server)
        }
      })
  }

  /**
   * Calls getServerRuntime for each visible Docker server, so asking for presentations also
   * creates any missing runtimes.
   */
  @ApiStatus.Internal
  override fun getRuntimePresentations(): List<DockerRuntimePresentationInterface> =
    RemoteServersManager.getInstance().getServers(DockerCloudType.getInstance())
      .filter { it.configuration.isVisibleInProject(project) }
      .map { getServerRuntime(it) }
}
