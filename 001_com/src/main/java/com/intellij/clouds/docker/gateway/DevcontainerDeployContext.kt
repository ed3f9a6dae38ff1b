package com.intellij.clouds.docker.gateway

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import com.intellij.remoteServer.configuration.RemoteServer
import com.jetbrains.gateway.ssh.HighLevelHostAccessor
import com.jetbrains.gateway.ssh.HostDeployContext
import com.jetbrains.gateway.ssh.HostDeployInputs
import org.jetbrains.annotations.ApiStatus

/**
 * Holds the open strategy, which stays null until a server is applied; the gateway-only fields
 * live on the strategy, not here.
 */
@ApiStatus.Internal
class DevcontainerDeployContext private constructor(
  private var _strategy: DevcontainerOpenStrategy?,
) : HostDeployContext<DevcontainerOpenStrategy> {

  // --- Strategy (cloud configuration state) ---

  val strategy: DevcontainerOpenStrategy
    get() = _strategy ?: error("Server not configured yet. Call applyServer() first.")

  /**
   * Use this when the server may still be unknown; `strategy` throws in that case.
   */
  val strategyOrNull: DevcontainerOpenStrategy?
    get() = _strategy

  val isServerKnown: Boolean
    get() = _strategy != null

  @Deprecated("Use strategy instead", ReplaceWith("strategy"))
  override var config: DevcontainerOpenStrategy?
    get() = _strategy
    set(value) {
      // Replaces the strategy directly, without going through createOrUpdate as applyServer does.
      _strategy = value
    }

  // --- Non-gateway fields (shared between modes) ---

  var gitData: DevcontainerBuildStrategy.GitData? = null
  var buildFromLocalSources: DevcontainerBuildStrategy.LocalBuildData? = null
  var buildFromRemoteSources: BuildFromRemoteSources? = null
  var devcontainer: Devcontainer? = null

  // --- Gateway-specific fields (null in native mode) ---

  override var deployData: HostDeployInputs?
    get() = gatewayStrategyOrNull?.deployData
    set(value) {
      // When the strategy is not Gateway (native mode or no server yet), the value is dropped and
      // the getter keeps returning null.
      gatewayStrategyOrNull?.deployData = value
    }

  override var remoteProjectPath: String?
    get() = gatewayStrategyOrNull?.remoteProjectPath
    set(value) {
      gatewayStrategyOrNull?.remoteProjectPath = value
    }

  override val hostAccessor: HighLevelHostAccessor?
    get() = gatewayStrategyOrNull?.hostAccessor

  // --- Lifecycle ---

  companion object {
    /**
     * Creates a context for a known server.
     */
    fun create(server: RemoteServer<DockerCloudConfiguration>): DevcontainerDeployContext =
      DevcontainerDeployContext(DevcontainerOpenStrategy.create(server))

    /**
     * Creates a context without a known server.
     * Call [applyServer] once the server is known.
     */
    fun createForUnknownServer(): DevcontainerDeployContext =
      DevcontainerDeployContext(null)
  }

  /**
   * Updates the strategy with a server instance determined at runtime.
   */
  fun applyServer(server: RemoteServer<DockerCloudConfiguration>) {
    // The current strategy, possibly null, is passed so createOrUpdate can build on it instead of
    // always starting fresh.
    _strategy = DevcontainerOpenStrategy.createOrUpdate(server, _strategy)
  }

  /**
   * Updates the strategy for the given server, stores the devcontainer
   * and lets the strategy initialize itself from this context.
   */
  suspend fun initializeFrom(devcontainer: Devcontainer, dockerServer: RemoteServer<DockerCloudConfiguration>) {
    val newStrategy = DevcontainerOpenStrategy.createOrUpdate(dockerServer, _strategy)
    // The strategy and devcontainer are assigned before the strategy is initialized, because it is
    // handed this whole context to read from.
    _strategy = newStrategy
    this.devcontainer = devcontainer
    newStrategy.initializeFrom(this)
  }

  /**
   * Paths of the remote model and the remote sources to build from.
   */
  data class BuildFromRemoteSources(val remoteModelPath: String, val remoteSourcesPath: String)
}
