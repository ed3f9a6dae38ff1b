/*
 * Manages the connection to one Docker server. It creates a coroutine scope and agent on demand
 * and connects in connectIfNeeded, which runs the agent connector and then builds a runtimes
 * manager. Each step updates the status, refreshes the service view and publishes on EVENTS_TOPIC.
 * After the first successful connect, a periodic loop pings the server. A failed ping marks the
 * server Error and drops the agent and manager, and a later pass that finds it unconnected
 * reconnects. disconnectImpl tears down the check job, agent, manager and scope in that order and
 * leaves the status Disconnected.
 */
package com.intellij.docker.runtimes

import com.github.dockerjava.api.model.PruneType
import com.intellij.docker.DockerAgentConnector
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.DockerRuntimesManager
import com.intellij.docker.disposeOnEdt
import com.intellij.docker.DockerServerRuntimesManager
import com.intellij.docker.DockerServerStatus
import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.events.DockerEvent
import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.agent.util.execOnIO
import com.intellij.docker.runtimes.presentation.DockerServerRuntimePresentationInterface
import com.intellij.docker.runtimes.presentation.api.DockerParentRuntimePresentationInterface
import com.intellij.docker.runtimes.presentation.api.DockerRuntimePresentationInterface
import com.intellij.docker.settings.DockerConnectionsListConfigurable
import com.intellij.docker.ui.utils.expand
import com.intellij.docker.ui.utils.select
import com.intellij.docker.view.DockerMainServiceViewContributor
import com.intellij.docker.view.DockerRuntimeServiceViewContributor
import com.intellij.openapi.Disposable
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.options.advanced.AdvancedSettings
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.platform.util.coroutines.childScope
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.RemoteServersManager
import com.intellij.remoteServer.impl.runtime.ui.RemoteServersDeploymentManager
import com.intellij.util.application
import com.intellij.util.concurrency.SynchronizedClearableLazy
import com.intellij.util.messages.Topic
import java.awt.event.MouseEvent
import java.util.UUID
import java.util.concurrent.CancellationException
import javax.swing.JComponent
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.future.asDeferred
import org.jetbrains.annotations.ApiStatus

/**
 * Runtime for a single RemoteServer. Construction registers it with BackendDockerRuntimeRegistry
 * and sets the status to NotConnected, so a new instance is visible before any connection attempt.
 */
class DockerServerRuntime(@get:ApiStatus.Internal val server: RemoteServer<DockerCloudConfiguration>, project: Project)
  : DockerRuntime(project), DockerServerRuntimePresentationInterface, DockerParentRuntimePresentationInterface {

  @ApiStatus.Internal
  fun interface DockerServerListener {
    fun onConnected(docker: DockerServerRuntime) {}
    fun onDockerEvent(docker: DockerServerRuntime, event: DockerEvent)
    fun onDisconnect(docker: DockerServerRuntime) {}
  }

  /**
   * Supervisor scope, so one failed child such as a connect attempt doesn't cancel siblings like
   * the check loop. disconnectImpl cancels and drops it, so the next access after a disconnect
   * builds a fresh scope and a reconnect can run.
   */
  private val myScope = SynchronizedClearableLazy {
    DockerMainCoroutineScopeHolder.getInstance().createChildScope(supervisor = true)
  }

  /**
   * The agent's scope is a child of myScope, so cancelling myScope also cancels it. Once dropped,
   * the next read of agent creates a new instance in whatever scope is current.
   */
  private val myAgent = SynchronizedClearableLazy {
    DockerAgent.createInstance(scope = myScope.value.childScope(name = "Docker server agent scope: ${server.name}", supervisor = true))
  }

  @get:ApiStatus.Internal
  override val uniqueId: UUID =
    server.uniqueId

  @get:ApiStatus.Internal
  val configuration: DockerCloudConfiguration =
    server.configuration

  @get:ApiStatus.Internal
  override val detailsProvider: DockerRuntimeDetailsProvider
    get() = DockerRuntimeDetailsProvider.NO_DETAILS

  /**
   * Null means no loop is running. startPeriodicalCheckJob uses this to start at most one loop,
   * and disconnectImpl resets it.
   */
  private var myPeriodicalCheckJob: Job? = null

  /**
   * Stays null until the first attempt. Each attempt then emits either success carrying the agent
   * or the failure.
   */
  private val myAgentConnectionsFlow = MutableStateFlow<Result<DockerAgent>?>(null)

  @ApiStatus.Experimental
  @get:ApiStatus.Internal
  val agentConnectionsFlow = myAgentConnectionsFlow.asStateFlow()


  /**
   * The panel shows the current status text as its empty text. A double click opens or reuses the
   * connection, sets the connected flag and expands the node once the connection completes.
   */
  override val serviceViewContributor: DockerRuntimeServiceViewContributor by lazy {
    object: DockerRuntimeServiceViewContributor(this@DockerServerRuntime) {
      private val myPanel: RemoteServersDeploymentManager.MessagePanel by lazy { RemoteServersDeploymentManager.createMessagePanel() }
      override fun getComponent(): JComponent {
        myPanel.setEmptyText(status.text.get())
        return myPanel.component
      }

      override fun handleDoubleClick(event: MouseEvent): Boolean {
        DockerServerRuntimesManager.getInstance(project)
          .getOrCreateConnection(server)
          .thenAccept {
            server.configuration.connected = true
            expand()
          }
        return true
      }
    }
  }

  /**
   * Non-null only while connected. connectIfNeeded treats a non-null value as already connected.
   */
  private var myRuntimesManager: DockerRuntimesManager? = null

  val agent: DockerAgent get() = myAgent.value

  override val presentableName: String
    get() = server.name

  val runtimesManager: DockerRuntimesManager
    get() = getManagerOrThrowError()

  @get:ApiStatus.Internal
  val runtimesManagerOrNull: DockerRuntimesManager?
    get() = myRuntimesManager

  internal val context: DockerRuntimeContext
    get() = getManagerOrThrowError().context

  /**
   * Blocks the caller until the runtimes are fetched. Gives an empty list when no manager exists.
   */
  @get:ApiStatus.Internal
  override val children: List<DockerRuntimePresentationInterface>
    get() = runBlockingCancellable { myRuntimesManager?.getRuntimes() ?: emptyList() }

  init {
    runtimeStatusState.value = DockerServerStatus.NotConnected
    BackendDockerRuntimeRegistry.getInstance(project).registerRuntime(this)
  }

  override fun dispose() {
    super.dispose()
    runBlocking {
      disconnectImpl()
    }
  }

  /**
   * The check job is cancelled first, so a ping failing on the closing agent ends the loop instead
   * of being reported as an Error. The scope is dropped after being cancelled, so a later connect
   * gets a live scope.
   */
  internal fun disconnectImpl() {
    myPeriodicalCheckJob?.cancel()
    myPeriodicalCheckJob = null
    disposeAgentAndManager()
    myScope.valueIfInitialized?.cancel()
    myScope.drop()
    fireServerDisconnected(this)
    runtimeStatusState.value = DockerServerStatus.Disconnected
    DockerMainServiceViewContributor.refresh(serviceViewContributor, project) { "refresh on server runtime (${presentableName}) is disconnected $this"}
  }

  @ApiStatus.Internal
  override suspend fun prune() {
    // Runs one prune command per PruneType in turn; the first failure stops the rest.
    for (type in PruneType.entries) {
      agent.dockerClient.pruneCmd(type).execOnIO()
    }
  }

  @ApiStatus.Internal
  override fun editConfiguration() {
    ShowSettingsUtil.getInstance().editConfigurable(project, DockerConnectionsListConfigurable(project, server))
  }

  @ApiStatus.Internal
  override fun deleteConnection() {
    RemoteServersManager.getInstance().removeServer(server)
  }

  /**
   * Selects the first images group if there is one. Through context it throws when not connected.
   */
  @ApiStatus.Internal
  override fun navigateToImages() {
    context.runtimesManager
      .runtimeGroups
      .filterIsInstance<DockerGroupRuntime.ImagesGroup>()
      .firstOrNull()
      ?.select()
  }

  @ApiStatus.Internal
  override suspend fun connect() {
    // The flag is set before the attempt, so it stays true even when connecting fails. Only
    // ApiTaskException is swallowed here; other errors propagate.
    configuration.connected = true
    try {
      DockerServerRuntimesManager.getInstance(project).getOrCreateConnection(server).asDeferred().await().expand()
    }
    catch (_: ApiTaskException) {
    }
  }

  @ApiStatus.Internal
  override suspend fun disconnect() {
    configuration.connected = false
    DockerServerRuntimesManager.getInstance(project).disconnect(server)
  }

  @ApiStatus.Internal
  @Synchronized
  fun connectIfNeeded(): Deferred<DockerServerRuntime> {
    if (myRuntimesManager != null) return CompletableDeferred(this)
    return myScope.value.async {
      runtimeStatusState.value = DockerServerStatus.Connecting
      DockerMainServiceViewContributor.refresh(serviceViewContributor, project) { "refresh on server runtime (${presentableName}) status changed to connecting $this@DockerServerRuntime" }
      runCatching {
        connectAndNotify()
      }.map {
        // A manager is created only after connectAndNotify succeeds. The status is set to
        // Connected before myRuntimesManager is assigned.
        val manager = DockerRuntimesManager.createInstance(this@DockerServerRuntime, project, myScope.value)
        runtimeStatusState.value = DockerServerStatus.Connected
        myRuntimesManager = manager
        DockerMainServiceViewContributor.refresh(serviceViewContributor, project) { "refresh on server runtime (${presentableName}) status changed to connected $this@DockerServerRuntime" }
        // The loop starts only after a success; repeated calls find the existing job and do
        // nothing.
        startPeriodicalCheckJob()
        fireServerConnected(this@DockerServerRuntime)
        attachEventListenerFor(manager, this@DockerServerRuntime)
        this@DockerServerRuntime
      }.onFailure { e ->
        runtimeStatusState.value = DockerServerStatus.Error(e)
        DockerMainServiceViewContributor.refresh(serviceViewContributor, project) { "refresh on server runtime (${presentableName}) status changed to error $this@DockerServerRuntime" }
      }.getOrThrow()
    }
  }

  private suspend fun connectAndNotify() {
    // The outcome is emitted to the flow before it is rethrown, so collectors also see failed
    // attempts.
    val connectionResult = safeCatching { DockerAgentConnector(configuration, agent).connect() }
    val result = connectionResult.map { agent }
    myAgentConnectionsFlow.emit(result)
    result.getOrThrow()
  }

  private fun startPeriodicalCheckJob() {
    if (myPeriodicalCheckJob == null) {
      myPeriodicalCheckJob = myScope.value.launch {
        while (isActive) {
          // Read on every pass, so a changed setting applies from the next iteration. The value is
          // in milliseconds, and zero skips both the check and the delay.
          val duration = AdvancedSettings.getInt("docker.periodical.check.delay").toLong()
          // if duration is not zero execute periodical check
          if (duration != 0L) {
            // Pings only while connected. When not connected the block does nothing and counts as
            // success, which leads into the reconnect branch below.
            val isPeriodicalCheckSucceed = runCatching {
              if (isConnected()) {
                context.agent.dockerClient.pingCmd().execOnIO()
              }
            }
            if (isPeriodicalCheckSucceed.isSuccess) {
              // Repeats the success path of connectIfNeeded and also expands the node. A failure
              // sets Error and the loop tries again on the next pass.
              if (!isConnected()) {
                runCatching {
                  connectAndNotify()
                  val manager = DockerRuntimesManager.createInstance(this@DockerServerRuntime, project, myScope.value)
                  runtimeStatusState.value = DockerServerStatus.Connected
                  myRuntimesManager = manager
                  DockerMainServiceViewContributor.refresh(serviceViewContributor,
                                                           project) { "refresh on server runtime (${presentableName}) reconnect" }
                  expand()
                  fireServerConnected(this@DockerServerRuntime)
                  attachEventListenerFor(manager, this@DockerServerRuntime)
                }.onFailure { e ->
                  runtimeStatusState.value = DockerServerStatus.Error(e)
                  DockerMainServiceViewContributor.refresh(serviceViewContributor,
                                                           project) { "refresh on (${presentableName}) periodical check error: $e" }
                }
              }
            }
            else {
              // A CancellationException, or any failure once this job is cancelled (a disconnect
              // closes the agent under a running ping), ends the loop. Any other ping failure marks
              // the server as Error and drops agent and manager. The loop keeps running and
              // reconnects on a later pass with a new agent.
              val e = isPeriodicalCheckSucceed.exceptionOrNull()!!
              if (e is CancellationException || !isActive) {
                return@launch
              }
              runtimeStatusState.value = DockerServerStatus.Error(e)
              // After this, reading agent creates a new instance for the next reconnect.
              disposeAgentAndManager()
              fireServerDisconnected(this@DockerServerRuntime)
              DockerMainServiceViewContributor.refresh(serviceViewContributor, project) { "refresh on (${presentableName}) periodical check error $e" }
            }
            // For example, a setting of 5000 pauses 5 seconds between passes.
            delay(duration.milliseconds)
          }
        }
      }
    }
  }

  private fun disposeAgentAndManager() {
    // The agent is dropped at once, but its disconnect runs in the main scope rather than myScope.
    // It therefore still runs after disconnectImpl cancels myScope. The manager is disposed on the
    // EDT.
    val agent = myAgent.valueIfInitialized
    myAgent.drop()
    DockerMainCoroutineScopeHolder.getInstance().launch {
      agent?.disconnect()
    }
    myRuntimesManager?.let(::disposeOnEdt)
    myRuntimesManager = null
  }

  /**
   * When the status is Error, its original reason is rethrown so callers see why connecting
   * failed. Otherwise the error is an IllegalStateException naming the server.
   */
  private fun getManagerOrThrowError(): DockerRuntimesManager {
    return myRuntimesManager ?: run {
      val status = runtimeStatusState.value
      if (status is DockerServerStatus.Error) {
        throw status.reason
      }
      throw IllegalStateException("${server.name} is in a not connected state.")
    }
  }

  @ApiStatus.Internal
  companion object {
    @ApiStatus.Internal
    @JvmField
    val EVENTS_TOPIC = Topic(DockerServerListener::class.java)

    private fun fireServerConnected(serverRuntime: DockerServerRuntime) {
      // Nothing is published once the application is disposed.
      if (application.isDisposed) return
      application.messageBus.syncPublisher(EVENTS_TOPIC).onConnected(serverRuntime)
    }

    private fun fireServerDisconnected(serverRuntime: DockerServerRuntime) {
      if (application.isDisposed) return
      application.messageBus.syncPublisher(EVENTS_TOPIC).onDisconnect(serverRuntime)
    }

    /**
     * Republishes every event from this manager's agent on the bus, tagged with this runtime. It
     * is attached once per successful connect or reconnect.
     */
    private fun attachEventListenerFor(manager: DockerRuntimesManager, serverRuntime: DockerServerRuntime) {
      manager.context.agent.attachEventListener { event ->
        application.messageBus.syncPublisher(EVENTS_TOPIC).onDockerEvent(serverRuntime, event)
      }
    }
  }
}
