package com.intellij.docker.composeFile.model

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.utils.onTemporaryAgentConnection
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.configuration.RemoteServer
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Project-level cache of container names available on Docker remote servers.
 *
 * Container names are fetched in a coroutine and stored here; an entry older than
 * [TIME_TO_LIVE] triggers a background refresh when it is requested.
 */
@Service(Service.Level.PROJECT)
class ComposeContainerNamesCache(private val coroutineScope: CoroutineScope) {

  companion object {
    private val LOG = logger<ComposeContainerNamesCache>()

    // How long loaded container names are considered fresh.
    private val TIME_TO_LIVE: Duration = 30.seconds

    // Timeout of the temporary connection to the Docker server.
    private val CONNECT_TIMEOUT: Duration = 5.seconds

    fun getInstance(project: Project): ComposeContainerNamesCache = project.service()
  }

  private class Entry(val names: List<String>, val loadedAt: TimeMark)

  private val entries: ConcurrentHashMap<RemoteServer<DockerCloudConfiguration>, Entry> = ConcurrentHashMap()
  private val refreshingServers = ConcurrentHashMap.newKeySet<RemoteServer<DockerCloudConfiguration>>()

  /**
   * Returns the cached container names of the given server.
   * May be empty if containers are still loading or if the connection could not be established.
   */
  fun getContainerNames(server: RemoteServer<DockerCloudConfiguration>): List<String> {
    val entry = entries[server]
    /**
     * A stale entry is still returned below; the refresh only makes newer names visible to later
     * calls.
     */
    if (entry == null || entry.loadedAt.elapsedNow() > TIME_TO_LIVE) {
      requestRefresh(server)
    }
    /**
     * Returns immediately with the old names, or an empty list before the first load finishes.
     */
    return entry?.names ?: emptyList()
  }

  private fun requestRefresh(server: RemoteServer<DockerCloudConfiguration>) {
    // Avoid firing concurrent connections to the same instance.
    if (!refreshingServers.add(server)) return
    // The load opens a network connection, so it runs on the IO dispatcher instead of the caller's
    // thread.
    coroutineScope.launch(Dispatchers.IO) {
      try {
        entries[server] = Entry(loadContainerNames(server), TimeSource.Monotonic.markNow())
      }
      catch (e: CancellationException) {
        // Rethrown so that cancelling the scope is neither logged nor stored as a failed load.
        throw e
      }
      catch (e: Exception) {
        LOG.debug("Cannot load the container names of the Docker server '${server.name}'", e)
        val previousNames = entries[server]?.names ?: emptyList()
        // Preserve previous list but refresh the timestamp so that no new connection is attempted before the entry expires.
        entries[server] = Entry(previousNames, TimeSource.Monotonic.markNow())
      }
      finally {
        // Runs on success, failure and cancellation, so a server can always be refreshed again
        // later.
        refreshingServers.remove(server)
      }
    }
  }

  private suspend fun loadContainerNames(server: RemoteServer<DockerCloudConfiguration>): List<String> {
    val configuration = server.configuration
    return configuration.onTemporaryAgentConnection(CONNECT_TIMEOUT) { agent ->
      val containers = agent.obtainContainers().getOrThrow()
      // Unnamed containers are dropped, and a leading slash is stripped, e.g. "/web" becomes
      // "web".
      containers.mapNotNull { it.containerName?.removePrefix("/") }
    }
  }
}
