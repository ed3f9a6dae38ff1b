package com.intellij.docker.remoteRunRuntime

import com.intellij.docker.DockerCloudConfiguration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

/**
 * Caches async Docker runtime connections per server configuration.
 *
 * [getOrCreate] evicts the entry when the future completes with an error,
 * so the next call retries with a fresh connection.
 */
internal class DockerRuntimeCache(
  private val connect: (DockerCloudConfiguration) -> CompletableFuture<RemoteDockerRuntime>,
) {
  /**
   * A failed future is removed only while it is still the mapped one, so a replacement connection
   * started later is not evicted.
   */
  private val connections = ConcurrentHashMap<DockerCloudConfiguration, CompletableFuture<RemoteDockerRuntime>>()

  /** Returns the cached runtime future for [config], establishing the connection if not yet present. */
  fun getOrCreate(config: DockerCloudConfiguration): CompletableFuture<RemoteDockerRuntime> =
    connections.computeIfAbsent(config) { connect(it) }
      .also { future -> future.whenComplete { _, error -> error?.let { connections.remove(config, future) } } }

  /** Removes and returns the cached future for [config], or null if absent. */
  fun remove(config: DockerCloudConfiguration): CompletableFuture<RemoteDockerRuntime>? = connections.remove(config)

  /** Drains the cache and returns all runtime futures that were stored. */
  fun removeAll(): List<CompletableFuture<RemoteDockerRuntime>> =
    connections.keys.mapNotNull { connections.remove(it) }
}
