// Stand-in for the IDE host's RemoteServersManager: the application's servers, kept in memory; the listeners of
// RemoteServerListener.TOPIC are told of each added and removed server.
package com.intellij.remoteServer.configuration

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.ProjectManager
import com.intellij.remoteServer.ServerType
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

@Service(Service.Level.APP)
class RemoteServersManager {
  private class Server<C>(override var name: String, override val type: ServerType<C>, override val configuration: C) : RemoteServer<C> {
    override val uniqueId: UUID = UUID.randomUUID()

    override fun toString(): String = name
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

  companion object {
    @JvmStatic
    fun getInstance(): RemoteServersManager = ApplicationManager.getApplication().getService(RemoteServersManager::class.java)
  }
}
