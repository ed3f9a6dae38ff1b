// Stand-in for the IDE host's RemoteServersManager: the application's servers, kept in the host's options folder between runs
// (remote-servers.xml: each server's type, name and id, and its configuration as XML); the listeners of RemoteServerListener.TOPIC
// are told of each added and removed server.
package com.intellij.remoteServer.configuration

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.project.ProjectManager
import com.intellij.remoteServer.ServerType
import com.intellij.util.xmlb.XmlSerializer
import org.w3c.dom.Element
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

@State(name = "RemoteServers", storages = [Storage("remote-servers.xml")])
@Service(Service.Level.APP)
class RemoteServersManager : PersistentStateComponent<RemoteServersManager.ServersState> {
  private class Server<C>(override var name: String, override val type: ServerType<C>, override val configuration: C,
                          override val uniqueId: UUID = UUID.randomUUID()) : RemoteServer<C> {
    override fun toString(): String = name
  }

  /** A server as it is stored. */
  class ServerState {
    var type: String = ""
    var name: String = ""
    var id: String = ""
    var configuration: Element? = null
  }

  class ServersState {
    var servers: List<ServerState> = emptyList()
  }

  private val myServers = CopyOnWriteArrayList<RemoteServer<*>>()

  @Suppress("UNCHECKED_CAST")
  fun <C> getServers(type: ServerType<C>): List<RemoteServer<C>> = myServers.filter { it.type == type } as List<RemoteServer<C>>

  val servers: List<RemoteServer<*>> get() = myServers.toList()

  fun <C> findByName(name: String, type: ServerType<C>): RemoteServer<C>? = getServers(type).firstOrNull { it.name == name }

  fun findById(id: UUID): RemoteServer<*>? = myServers.firstOrNull { it.uniqueId == id }

  /** A new server of [type] with its default configuration, named [name] or after the type; not added yet. */
  fun <C> createServer(type: ServerType<C>, name: String = type.presentableName): RemoteServer<C> =
    Server(name, type, type.createDefaultConfiguration())

  fun addServer(server: RemoteServer<*>) {
    myServers += server
    publishers().forEach { it.serverAdded(server) }
  }

  fun removeServer(server: RemoteServer<*>) {
    if (myServers.remove(server)) publishers().forEach { it.serverRemoved(server) }
  }

  /** The application's topic is heard on the message bus of each open project too, as in the host. */
  private fun publishers(): List<RemoteServerListener> =
    (listOf(ApplicationManager.getApplication().messageBus) + ProjectManager.getInstance().openProjects.map { it.messageBus })
      .map { it.syncPublisher(RemoteServerListener.TOPIC) }

  override fun getState(): ServersState = ServersState().apply {
    servers = myServers.map { server ->
      ServerState().apply {
        type = server.type.id
        name = server.name
        id = server.uniqueId.toString()
        configuration = server.configuration?.let { XmlSerializer.serialize(it) }
      }
    }
  }

  /** The stored servers whose type is registered. */
  override fun loadState(state: ServersState) {
    myServers.clear()
    for (stored in state.servers) {
      val type = ServerType.EP_NAME.extensionList.firstOrNull { it.id == stored.type } ?: continue
      myServers += server(stored, type)
    }
  }

  @Suppress("UNCHECKED_CAST")
  private fun <C> server(stored: ServerState, type: ServerType<C>): RemoteServer<C> {
    val default = type.createDefaultConfiguration()
    val configuration = stored.configuration?.let { XmlSerializer.deserialize(it, (default as Any).javaClass) as C } ?: default
    return Server(stored.name, type, configuration, UUID.fromString(stored.id))
  }

  companion object {
    @JvmStatic
    fun getInstance(): RemoteServersManager = ApplicationManager.getApplication().getService(RemoteServersManager::class.java)
  }
}
