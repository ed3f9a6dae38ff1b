/*
 * Returns the Docker Compose version for a cloud configuration and keeps it in that
 * configuration's cache for 30 seconds, so repeated lookups do not rerun the Compose CLI. On a
 * miss or an expired entry, the CLI version query blocks the calling thread through
 * runBlockingMaybeCancellable, and the result is stored with the time it was read. Any Exception
 * on this path yields a fixed default version string instead of propagating. The runtime overload
 * just forwards its account.
 */
package com.intellij.docker.remote.compose

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.cli.DockerComposeCli
import com.intellij.docker.connection.createDockerComposeCli
import com.intellij.docker.remoteRunRuntime.RemoteDockerRuntime
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.openapi.util.Key
import org.jetbrains.annotations.ApiStatus

/**
 * Provides access to docker compose version.
 */
@ApiStatus.Internal
@Service(Service.Level.APP)
class DockerComposeVersionProvider private constructor() {

  fun getDockerComposeVersion(config: DockerCloudConfiguration): String {
    try {
      val cacheData = config.cache.getUserData(DOCKER_COMPOSE_VERSION_CACHE_KEY)
      // An entry is reused while it is at most 30000 ms old: one written at 1000 still serves at
      // 31000 and is refreshed at 31001.
      if (cacheData != null && System.currentTimeMillis() <= cacheData.recordTime + 30000) {
        return cacheData.version
      }
      val version = runBlockingMaybeCancellable {
        DockerComposeCli.getVersion(config.createDockerComposeCli())
      }
      // The time is taken after the query returns, so the 30-second window starts when the version
      // is known.
      config.cache.putUserData(
        DOCKER_COMPOSE_VERSION_CACHE_KEY,
        DockerComposeCacheValue(
          version,
          System.currentTimeMillis()
        )
      )
      return version
    }
    catch (e: Exception) {
      LOG.info("Unable to get Docker Compose version using. path: ${config.dockerComposeExePath}, autodetect: ${config.autoDetectExePaths}", e)
      // Failures are not cached, so the next call queries the CLI again.
      return DEFAULT_DOCKER_COMPOSE_VERSION
    }
  }


  fun getDockerComposeVersion(runtime: RemoteDockerRuntime): String {
    return getDockerComposeVersion(runtime.account)
  }

  companion object {
    private val DOCKER_COMPOSE_VERSION_CACHE_KEY = Key.create<DockerComposeCacheValue>("docker.compose.version")
    private val LOG = Logger.getInstance(DockerComposeVersionProvider::class.java)
    private const val DEFAULT_DOCKER_COMPOSE_VERSION = "1.11.2"

    /**
     * Gives Java callers a static accessor to the single application-level instance held by the
     * service container.
     */
    @JvmStatic
    fun getInstance(): DockerComposeVersionProvider {
      return service()
    }
  }
}

/** A Compose version and when it was asked for, in milliseconds. */
internal data class DockerComposeCacheValue(val version: String, val recordTime: Long)
