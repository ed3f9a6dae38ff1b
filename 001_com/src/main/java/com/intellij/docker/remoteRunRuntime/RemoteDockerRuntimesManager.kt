package com.intellij.docker.remoteRunRuntime

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.RemoteServerListener
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.Future

/**
 * Manages [RemoteDockerRuntime] connections, one per [DockerCloudConfiguration].
 *
 * All cached runtimes are disconnected when this service is disposed.
 */
@Service(Service.Level.APP, Service.Level.PROJECT)
internal class RemoteDockerRuntimesManager(private val project: Project?,
                                           private val scope: CoroutineScope) : Disposable {
  // Constructor for the application-level service, which has no project.
  @Suppress("UNUSED")
  constructor(scope: CoroutineScope) : this(null, scope)

  /**
   * Each connection uses this service's project (null at application level) and coroutine scope.
   */
  private val myCache: DockerRuntimeCache = DockerRuntimeCache { config ->
    RemoteDockerRuntime(config, project).connect(scope)
  }

  init {
    // Tying the connection to this service ends the subscription on dispose.
    ApplicationManager.getApplication().messageBus.connect(this).subscribe(RemoteServerListener.TOPIC, object : RemoteServerListener {
      override fun serverRemoved(server: RemoteServer<*>) {
        val config = server.configuration as? DockerCloudConfiguration ?: return
        // Evicting first makes the next createRuntime open a fresh connection even while this one
        // is still pending.
        val future = myCache.remove(config) ?: return
        // A failed future yields a null runtime, so only a successful connection is disconnected.
        future.whenComplete { runtime, _ ->
          if (runtime != null) {
            try {
              runtime.disconnect()
            }
            catch (t: Throwable) {
              // Failures are logged here because an exception thrown inside whenComplete would
              // only end up in an ignored future.
              LOG.warn("Failed to disconnect cached runtime for removed server '${server.name}'", t)
            }
          }
        }
      }

      // Nothing is needed here, because connections are opened lazily by createRuntime.
      override fun serverAdded(server: RemoteServer<*>) {
      }
    })
  }

  /**
   * Returns a runtime [Future] for [config], establishing a connection if one is not already cached.
   *
   * On a connection error the cache entry is evicted so the next call retries with a fresh connection.
   */
  fun createRuntime(config: DockerCloudConfiguration): Future<RemoteDockerRuntime> = myCache.getOrCreate(config)

  override fun dispose() {
    // The cache is drained first. Pending connections are disconnected when they complete.
    myCache.removeAll().forEach { future ->
      future.whenComplete { runtime, _ ->
        if (runtime != null) {
          try {
            runtime.disconnect()
          }
          catch (t: Throwable) {
            LOG.warn("Failed to disconnect cached runtime during manager dispose", t)
          }
        }
      }
    }
  }

  companion object {
    /**
     * Returns the project-level service when a project is given, otherwise the application-level
     * one.
     */
    fun getInstance(project: Project?): RemoteDockerRuntimesManager {
      return project?.service() ?: service()
    }

    private val LOG: Logger = logger<RemoteDockerRuntimesManager>()
  }
}
