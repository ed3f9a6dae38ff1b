package com.intellij.docker.agent.impl

import com.fasterxml.jackson.databind.ObjectMapper
import com.github.dockerjava.api.DockerClient
import com.github.dockerjava.api.async.ResultCallback
import com.github.dockerjava.api.async.ResultCallbackTemplate
import com.github.dockerjava.api.command.InspectImageResponse
import com.github.dockerjava.api.exception.NotFoundException
import com.github.dockerjava.api.model.Container
import com.github.dockerjava.api.model.Event
import com.github.dockerjava.api.model.Image
import com.github.dockerjava.core.RemoteApiVersion
import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgent.DockerImageBuilder
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.docker.agent.DockerAgentConfig.Companion.getDockerHost
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentContainerState
import com.intellij.docker.agent.DockerAgentContext
import com.intellij.docker.agent.DockerAgentContext.DockerClientExt
import com.intellij.docker.agent.DockerAgentDeployment
import com.intellij.docker.agent.DockerAgentDeploymentConfig
import com.intellij.docker.agent.DockerAgentImage
import com.intellij.docker.agent.DockerAgentNetwork
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.DockerAgentProgressCallback
import com.intellij.docker.agent.DockerAgentRepositoryConfig
import com.intellij.docker.agent.DockerAgentVolume
import com.intellij.docker.agent.impl.DockerClientExtImpl.Companion.buildClientConfig
import com.intellij.docker.agent.DockerDaemonUnavailableException
import com.intellij.docker.agent.OngoingProcess
import com.intellij.docker.agent.auth.DockerAuthProvider
import com.intellij.docker.agent.auth.DockerClientConfigWithCustomAuth
import com.intellij.docker.agent.cli.DockerCliFacade
import com.intellij.docker.agent.events.DockerEvent
import com.intellij.docker.agent.fix.DockerClientConfigWithFixedObjectMapper
import com.intellij.docker.agent.i18n.DockerAgentBundle
import com.intellij.docker.agent.preparePullImageCmd
import com.intellij.docker.agent.progress.PromisingSerializedItemsCallback
import com.intellij.docker.agent.util.execOnIO
import com.intellij.docker.agent.util.safeCatching
import com.sun.jna.LastErrorException
import org.apache.hc.core5.http.NoHttpResponseException
import org.slf4j.LoggerFactory
import java.io.Closeable
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.ConnectException
import java.nio.file.FileSystemException
import java.time.Instant
import java.util.concurrent.BlockingQueue
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.logging.Level
import kotlin.io.use
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DockerAgentImpl @DelicateCoroutinesApi constructor(override val scope: CoroutineScope) : DockerAgent {
  companion object {
    internal val myLogger = LoggerFactory.getLogger(DockerAgentImpl::class.java)
    private const val SIGNAL_WINDOW_CHANGED = "28"

    private val EVENTS_RECONNECT_DELAY = 5000L.toDuration(DurationUnit.MILLISECONDS)

    /** Grace period applied to a container state entry after the container is destroyed. */
    internal val CONTAINER_INSTANCE_EVICTION_GRACE_MS = 5000L.toDuration(DurationUnit.MILLISECONDS)


    private const val HTTPS_ERROR_MESSAGE = "https protocol is not supported"

    private const val HTTPS_ERROR_MESSAGE_HINT = "<br/>Please check if path to certificates folder is specified and correct.<br/>" +
        "Please also note, you don't need to specify path to certificates folder if use unsecured http connection on Linux."

    /** Highest Docker API version supported by docker-java. */
    internal val MAX_DOCKER_JAVA_SUPPORTED = RemoteApiVersion.create(1, 44)

    /** Cap on the connect handshake. */
    internal val CONNECT_HANDSHAKE_TIMEOUT = 30.toDuration(DurationUnit.SECONDS)

    /**
     * Returns the version text after the phrase, e.g. "Minimum supported API version is 1.24"
     * gives "1.24"; returns null if the phrase is absent.
     */
    internal fun parseMinimumApiVersion(errorMessage: String): String? {
      return """Minimum supported API version is ([\d.]+)""".toRegex()
        .find(errorMessage)?.groupValues?.getOrNull(1)
    }
  }

  internal var myClient: DockerClientExt? = null
  private var myCliFacade: DockerCliFacade? = null

  @Volatile
  internal var myIsConnected: Boolean = false
  private var myEventsListener: AgentEventsListener? = null

  /**
   * Per-container state flows keyed by docker container id.
   *
   * On disconnect and on events reconnect every flow is set to [DockerAgentContainerState.Gone]
   * and the map is cleared.
   */
  internal val containerStates: ConcurrentHashMap<String, MutableStateFlow<DockerAgentContainerState>> = ConcurrentHashMap()

  /**
   * Ensures only one events reconnect is scheduled at a time.
   */
  private val reconnectScheduled = AtomicBoolean(false)

  init {
    // Turn off docker-java callback logging
    java.util.logging.Logger.getLogger(ResultCallbackTemplate::class.java.name).level = Level.OFF
  }

  override val cliFacade: DockerCliFacade get() {
    // Copied into a local so the null check smart-casts; the field is a mutable `var`.
    val myCliFacade = myCliFacade
    if (myCliFacade == null) {
      throw IllegalStateException("Not connected")
    }
    return myCliFacade
  }

  override val dockerClient: DockerClient get() {
    return myClient?.dockerClient ?: throw IllegalStateException("Not connected")
  }

  override val isConnected: Boolean get() {
    return myIsConnected
  }

  override suspend fun obtainContainers(): DockerResult<Array<DockerAgentContainer>> =
    ApiTask(ObtainContainersComputation(this)).perform().map(List<DockerAgentContainer>::toTypedArray)

  override suspend fun obtainNetworks(): DockerResult<Array<DockerAgentNetwork>> =
    ApiTask(ObtainNetworksComputation(this)).perform().map(List<DockerAgentNetwork>::toTypedArray)

  override suspend fun obtainVolumes(): DockerResult<Array<DockerAgentVolume>> =
    ApiTask(ObtainVolumesComputation(this)).perform().map(List<DockerAgentVolume>::toTypedArray)

  override suspend fun loadImage(stream: InputStream): DockerResult<Unit> =
    ApiTask(LoadImageComputation(this, stream)).perform()

  override suspend fun obtainImages(label: String?, all: Boolean): DockerResult<Array<DockerAgentImage>> =
    ApiTask(ObtainImagesComputation(this, all, label))
      .perform()
      .map(List<DockerAgentImage>::toTypedArray)

  override suspend fun findImageByIdOrTag(idPrefixOrTag: String): DockerResult<DockerAgentImage> =
    ApiTask(FindImageByIdOrTagComputation(this, idPrefixOrTag)).perform()

  private inline fun <T, R> T.getOrNullWhenNotFound(block: T.() -> R): R? {
    return try {
      block(this)
    }
    catch (ignored: NotFoundException) {
      null
    }
  }

  /**
   * Converts an inspect response into docker-java's [Image] model.
   *
   * `SharedSize` and `Containers` are not available from the inspect response and are set to `-1`.
   */
  fun InspectImageResponse.toImageModel(): Image {
    // `Created` turns an ISO-8601 timestamp into epoch seconds; a null or unparsable value becomes
    // 0. `VirtualSize` falls back to `Size`, then to 0.
    val properties: Map<String, Any?> = mapOf(
      "Id" to id,
      "ParentId" to parent,
      "RepoTags" to (repoTags ?: emptyList()),
      "RepoDigests" to (repoDigests ?: emptyList()),
      "Created" to (created?.let { runCatching { Instant.parse(it).epochSecond }.getOrNull() } ?: 0L),
      "Size" to (size ?: 0L),
      "VirtualSize" to (virtualSize ?: size ?: 0L),
      "SharedSize" to -1L,
      "Containers" to -1,
      "Labels" to (config?.labels ?: emptyMap<String, String>()),
    )
    return dockerMapper.convertValue(properties, Image::class.java)
  }

  /** Reusable mapper for raw-[Image] conversions in [toImageModel]. */
  private val dockerMapper = ObjectMapper()

  @Throws(ApiTaskException::class, IOException::class)
  override suspend fun connect(config: DockerAgentConfig, cliFacade: DockerCliFacade, authProviderCreator: DockerAuthProvider.Creator) {
    // The facade is stored before connecting, so it stays set even when the connect below throws.
    myCliFacade = cliFacade
    ApiTask(ConnectComputation(this, config, authProviderCreator)).perform().getOrThrow()
  }

  @Throws(ApiTaskException::class)
  internal fun rethrowUserFriendlyIfPossible(ex: Exception, config: DockerAgentConfig) {
    val message = ex.message ?: ""
    // Branches are checked in order, so a `ConnectException` whose message also matches the
    // native-socket text takes the first branch.
    when {
      ex is ConnectException || ex is FileNotFoundException || ex is FileSystemException -> {
        myLogger.debug(ex.message, ex)
        throw userFriendlyConnectException(config, ex)
      }
      message.contains("native socket() failed") || message.contains("native connect() failed") -> {
        myLogger.debug(ex.message, ex)
        throw userFriendlyConnectException(config, ex)
      }
      // The message of the native `LastErrorException` is added as the details of the user-facing
      // error.
      ex is IOException && ex.cause is LastErrorException -> {
        myLogger.debug(ex.message, ex)
        throw userFriendlyConnectException((ex.cause as LastErrorException).message!!, config, ex)
      }
      // A missing HTTP response counts as an unavailable daemon only for socket connections; for
      // other configs it falls through to the generic wrapper.
      ex is NoHttpResponseException
        && config is DockerAgentConfig.WithConnectionViaSocket -> {
        throw DockerDaemonUnavailableException(DockerAgentBundle.message("DockerAgentImpl.cannot.connect.to.the.docker.without.host"), ex)
      }
      else -> throw ApiTaskException(ex)
    }
  }

  internal fun userFriendlyConnectException(config: DockerAgentConfig, cause: Throwable): DockerDaemonUnavailableException =
    DockerDaemonUnavailableException(DockerAgentBundle.message("DockerAgentImpl.cannot.connect.to.the.docker", config.getDockerHost()), cause)

  private fun userFriendlyConnectException(details: String, config: DockerAgentConfig, cause: Throwable) =
    DockerDaemonUnavailableException(
      DockerAgentBundle.message("DockerAgentImpl.cannot.connect.to.the.docker.details", config.getDockerHost(), details),
      cause)

  override fun disconnect() {
    // Cleared first, so an `onComplete`/`onError` raised by the close below does not schedule a
    // reconnect.
    myIsConnected = false
    val eventsListener: AgentEventsListener?
    synchronized(this) {
      eventsListener = myEventsListener
      myEventsListener = null
    }
    eventsListener?.close()
    // Cancelling the scope also stops a pending events reconnect, handshake watchdogs and destroy
    // handlers started on it.
    scope.cancel()

    // Mark every known container state as Gone so subscribers observe the disconnect,
    // then clear the map so later lookups start from scratch.
    val oldFlows = containerStates.values.toList()
    containerStates.clear()
    oldFlows.forEach { it.value = DockerAgentContainerState.Gone }
    // A reconnect job cancelled above may not have reached its `finally` yet; the flag is reset
    // here so a later connection can schedule again.
    reconnectScheduled.set(false)
    try {
      // An `IOException` while closing is ignored; the agent counts as disconnected either way.
      myClient?.close()
    }
    catch (ignored: IOException) {
    }
  }

  /**
   * Dispatches a synthetic event as if it came from the Docker events stream.
   */
  fun processSyntheticEvent(event: DockerEvent) {
    // Update per-container state BEFORE dispatching listeners,
    // so listeners observing the event see post-event container state.
    if (event is DockerEvent.Container) {
      routeEventToContainer(event)
    }
    // The listener list is copied under the lock, but listeners are called outside it, so a
    // listener may call back into the agent without deadlock.
    val snapshot = synchronized(this) {
      myEventsListener?.getListeners() ?: emptyList()
    }
    snapshot.forEach { it.onDockerEvent(event) }
  }

  @Synchronized
  override fun attachEventListener(listener: DockerEvent.Listener) {
    ensureEventsAttached()
    myEventsListener?.addListener(listener)
  }

  /**
   * Starts the agent-wide Docker events subscription if there is a connected client and no active listener.
   */
  @Synchronized
  internal fun ensureEventsAttached() {
    // All three conditions must hold; before `connect` or after `disconnect` no subscription is
    // started.
    if (myEventsListener == null && myClient != null && myIsConnected) {
      val listener = AgentEventsListener()
      // `exec` delivers the stream to `listener` through `onStart`, `onNext`, `onComplete` and
      // `onError`.
      dockerClient.eventsCmd().exec(listener)
      myEventsListener = listener
    }
  }

  /**
   * Per-container [DockerAgentContainerState] flow. Returns the existing instance if registered,
   * otherwise allocates one seeded with `fallback()`.
   */
  internal fun containerStateOf(
    containerId: String,
    fallback: () -> DockerAgentContainerState = { DockerAgentContainerState.Transient.Unknown },
  ): StateFlow<DockerAgentContainerState> =
    containerStates.computeIfAbsent(containerId) { MutableStateFlow(fallback()) }

  /**
   * Replaces an [DockerAgentContainerState.Transient.Unknown] state of [containerId] with the state
   * derived from [container]; any other state is kept.
   */
  private fun bootstrapStateIfUnknown(containerId: String, container: Container) {
    val target = DockerAgentContainerState.forContainer(container)
    // An `Unknown` summary adds nothing, so no entry is created for it.
    if (target == DockerAgentContainerState.Transient.Unknown) return
    containerStates.computeIfAbsent(containerId) {
      MutableStateFlow(DockerAgentContainerState.Transient.Unknown)
    }.update { current -> if (current == DockerAgentContainerState.Transient.Unknown) target else current }
  }

  /**
   * Folds a Docker container [event] into the per-id [DockerAgentContainerState] flow.
   *
   * Unknown ids get an entry seeded with `Unknown` before the event is applied.
   */
  private fun routeEventToContainer(event: DockerEvent) {
    if (event !is DockerEvent.Container) return
    // Events for ids not seen yet still get an entry, so a later `containerStateOf` sees the
    // event-derived state.
    val stateFlow = containerStates.computeIfAbsent(event.elementId) {
      MutableStateFlow(DockerAgentContainerState.Transient.Unknown)
    }
    stateFlow.update { current -> current.applyContainerEvent(event) }

    // Destroyed containers are handled asynchronously
    if (event is DockerEvent.Container.Destroy) {
      // The delayed handling runs on `scope`, so it stops with `disconnect()`.
      scope.launch { DockerAgentImplRouteEventToContainer(stateFlow, this@DockerAgentImpl, event) }
    }
  }

  /**
   * Delayed reconnect of the agent-wide `eventsCmd` subscription after it drops.
   */
  private fun scheduleEventsReconnect() {
    // After `disconnect()` a stream ending is expected and must not start a reconnect.
    if (!myIsConnected) return

    // Single-flight: at most one delayed reconnect pending.
    if (!reconnectScheduled.compareAndSet(false, true)) return

    scope.launch {
      try {
        delay(EVENTS_RECONNECT_DELAY)
        if (myIsConnected) reconnectEventsStream()
      }
      finally {
        // Cleared in `finally`, so a cancelled delay or a failing reconnect does not block all
        // later reconnects.
        reconnectScheduled.set(false)
      }
    }
  }

  /**
   * Loops until either the connection goes away or a fresh `eventsCmd` has been attached
   * and swapped into [myEventsListener]. Per-container state flows are reset to
   * [DockerAgentContainerState.Gone] before resubscribing.
   */
  private suspend fun reconnectEventsStream() {
    val previous: AgentEventsListener
    // Take the current subscription under the lock; if there is none or the agent already
    // disconnected, there is nothing to reconnect.
    synchronized(this) {
      if (!myIsConnected) return
      previous = myEventsListener ?: return
    }
    // Only the channel is closed, so the listeners of `previous` stay available to be copied into
    // the replacement.
    previous.closeNettyChannel()
    // Re-check the connection under the same lock `disconnect()` uses for the swap, so states are
    // not reset after a disconnect has already cleared them.
    synchronized(this) {
      if (!myIsConnected) return
      resetContainerStatesOnReconnect()
    }
    // Retries every `EVENTS_RECONNECT_DELAY` (5 s) until a replacement is published or
    // `myIsConnected` turns false.
    while (myIsConnected) {
      val replacement = AgentEventsListener()
      // A failed subscribe is logged and retried, so a daemon that is briefly unreachable does not
      // end the loop.
      val subscribeCatch = safeCatching {
        execOnIO(dockerClient.eventsCmd(), replacement)
      }
      subscribeCatch.exceptionOrNull()?.let {
        myLogger.debug("Failed to attach Docker events stream; will retry", it)
      }
      val published: Boolean
      // Publishing happens under the lock that guards `attachEventListener`, so a listener added
      // to `previous` during the retry wait is included in the copy.
      synchronized(this) {
        if (myIsConnected && subscribeCatch.isSuccess) {
          // `previous` was never cleared by `closeNettyChannel()`, so its listeners carry over to
          // the new stream.
          replacement.copyListenersFrom(previous)
          myEventsListener = replacement
          published = true
        }
        else {
          published = false
        }
      }
      if (published) return
      // The subscription succeeded but the agent disconnected meanwhile; its channel is closed so
      // the unpublished stream does not keep delivering events.
      if (subscribeCatch.isSuccess) {
        replacement.closeNettyChannel()
      }
      if (!myIsConnected) return
      delay(EVENTS_RECONNECT_DELAY)
    }
  }

  /**
   * Clears [containerStates] and sets every removed [MutableStateFlow] to
   * [DockerAgentContainerState.Gone].
   */
  private fun resetContainerStatesOnReconnect() {
    val oldFlows = containerStates.values.toList()
    containerStates.clear()
    oldFlows.forEach { it.value = DockerAgentContainerState.Gone }
  }

  @Synchronized
  override fun removeEventListener(listener: DockerEvent.Listener) {
    myEventsListener?.removeListener(listener)
  }

  override fun resizeContainerTty(containerId: String, columns: Int, rows: Int) {
    dockerClient.resizeContainerCmd(containerId).withSize(rows, columns).use { it.exec() }

    // Sending SIGWINCH to notify terminal about window dimension change
    dockerClient.killContainerCmd(containerId).withSignal(SIGNAL_WINDOW_CHANGED).use { it.exec() }
  }

  override suspend fun findNetwork(id: String): DockerResult<DockerAgentNetwork> =
    ApiTask(FindNetworkComputation(this, id)).perform()

  override suspend fun findContainer(id: String): DockerResult<DockerAgentContainer> =
    ApiTask(FindContainerComputation(this, id)).perform()

  /**
   * Inspects [rawContainer] and wraps it together with its state; returns `null` for a container without an id.
   */
  internal suspend fun wrapContainerWithState(rawContainer: Container): DockerAgentContainerImpl? {
    // A container without an id cannot be keyed in `containerStates`, so it is skipped.
    val id = rawContainer.id ?: run {
      myLogger.warn(
        "Docker daemon returned a container without an id; skipping. " +
        "status=${rawContainer.status}, image=${rawContainer.image}"
      )
      return null
    }
    // Inspect failures are logged; the container is then wrapped without inspect details.
    val info: DockerAgentContainerInfo? = safeCatching { dockerClient.inspectContainer(rawContainer) }
      .onFailure { myLogger.error(it.message, it, rawContainer) }
      .getOrNull()
    // Seed the per-id state flow from the container summary.
    bootstrapStateIfUnknown(id, rawContainer)
    return DockerAgentContainerImpl(
      DockerAgentContextImpl(), rawContainer, info
    )
  }

  override fun removeVolume(volumeName: String): CompletableFuture<Void?> {
    return scope.promiseApiTask(RemoveVolumeComputation(this, volumeName))
  }

  override suspend fun pullImageWithProgressCallback(
    config: DockerAgentRepositoryConfig,
    callback: DockerAgentProgressCallback,
  ): OngoingProcess {
    val task = ApiTask(object : ApiTask.Computation<PullImageResultCallbackImpl> {
      override suspend fun run(): PullImageResultCallbackImpl =
        execOnIO(preparePullImageCmd(config), PullImageResultCallbackImpl(callback))
    })
    return task.perform().getOrThrow()
  }

  override fun asyncPullImage(repositoryConfig: DockerAgentRepositoryConfig): CompletableFuture<BlockingQueue<ByteArray>> {
    val result = CompletableFuture<BlockingQueue<ByteArray>>()
    try {
      // Errors thrown while starting the pull complete the future exceptionally instead of
      // reaching the caller.
      preparePullImageCmd(repositoryConfig).use { it.exec(PromisingSerializedItemsCallback(result)) }
    }
    catch (e: Exception) {
      result.completeExceptionally(e)
    }
    return result
  }

  override fun createImageBuilder(): DockerImageBuilder {
    return DockerAgentImageBuilderImpl(dockerClient)
  }

  override fun createDeployment(config: DockerAgentDeploymentConfig, pathMapper: DockerAgentPathMapper): DockerAgentDeployment {
    return DockerAgentDeploymentImpl(DockerAgentContextImpl(), config, pathMapper)
  }

  inner class DockerAgentContextImpl : DockerAgentContext {
    override fun getAgent(): DockerAgent = this@DockerAgentImpl

    /**
     * These accessors throw if called before `connect` has set the client and facade.
     */
    override fun getClientExt(): DockerClientExt = myClient!!

    override fun getClient(): DockerClient = myClient!!.dockerClient

    override fun getCliFacade(): DockerCliFacade = myCliFacade!!
  }

  /**
   * Listens on the `docker events` stream.
   *
   * 1. [onStart] receives the [Closeable] of the stream, used later by [closeNettyChannel]
   * 2. [onNext] receives the events and dispatches them to the listeners
   * 3. [onComplete] or [onError] are called when the stream ends and schedule a reconnect
   * 4. [close] drops the listeners and closes the stream
   */
  private inner class AgentEventsListener : ResultCallback<Event> {
    /**
     * Guards [myCloseable] and [myCloseRequested]: closing may happen before or concurrently with [onStart].
     */
    private val myCloseableLock = Any()

    private var myCloseable: Closeable? = null

    /** Set by [closeNettyChannel] so [onStart] closes a channel that connects afterwards. */
    private var myCloseRequested = false

    private val myListeners = CopyOnWriteArrayList<DockerEvent.Listener>()

    fun getListeners(): List<DockerEvent.Listener> = myListeners

    fun addListener(listener: DockerEvent.Listener) {
      myListeners.add(listener)
    }

    fun removeListener(listener: DockerEvent.Listener) {
      myListeners.remove(listener)
    }

    /** Adds all listeners of [other] to this subscription. */
    fun copyListenersFrom(other: AgentEventsListener) {
      myListeners.addAll(other.myListeners)
    }

    /**
     * `closeNettyChannel()` may run before the stream has started; in that case the channel handed
     * in here is closed at once instead of being stored.
     */
    override fun onStart(closeable: Closeable) {
      val closeNow: Boolean
      synchronized(myCloseableLock) {
        if (myCloseRequested) {
          closeNow = true
        }
        else {
          myCloseable = closeable
          closeNow = false
        }
      }
      if (closeNow) {
        try { closeable.close() }
        catch (e: IOException) { myLogger.debug(e.message, e) }
      }
    }

    /**
     * Null events are ignored.
     */
    override fun onNext(event: Event?) {
      if (event != null) {
        val dockerEvent = DockerEvent.createFrom(event)

        // Update per-container state BEFORE dispatching listeners,
        // so listeners observing the event see post-event container state.
        this@DockerAgentImpl.routeEventToContainer(dockerEvent)
        myListeners.forEach { it.onDockerEvent(dockerEvent) }
      }
    }

    override fun onComplete() {
      myLogger.debug("Docker events stream completed (will attempt to reconnect)")
      this@DockerAgentImpl.scheduleEventsReconnect()
    }

    override fun onError(throwable: Throwable) {
      // A non-`Exception` throwable is wrapped so it can be logged as an exception.
      val e = throwable as? Exception ?: Exception(throwable)
      myLogger.debug("Docker events stream error: ${e.message}", e)
      this@DockerAgentImpl.scheduleEventsReconnect()
    }

    override fun close() {
      // Unlike `closeNettyChannel`, listeners are dropped too, so this subscription cannot hand
      // them on.
      myListeners.clear()
      closeNettyChannel()
    }

    /** Closes the Netty event channel only; keeps [myListeners] for replacement subscribers. */
    fun closeNettyChannel() {
      val toClose: Closeable?
      synchronized(myCloseableLock) {
        // Recording the request means an `onStart` that arrives later still closes its channel.
        myCloseRequested = true
        toClose = myCloseable
        myCloseable = null
      }
      // Closing happens outside `myCloseableLock`, so a slow close does not block a concurrent
      // `onStart`.
      toClose?.let { closeable ->
        try { closeable.close() }
        catch (ignored: IOException) { myLogger.debug(ignored.message, ignored) }
      }
    }
  }

  /**
   * Builds the [DockerClientExt] for the given connection config + remoteApiVersion, using
   * [authProviderCreator] for registry auth and the config's custom HTTP client.
   */
  @Throws(ApiTaskException::class)
  internal fun buildClient(
    connectionConfig: DockerAgentConfig,
    remoteApiVersion: RemoteApiVersion,
    authProviderCreator: DockerAuthProvider.Creator,
  ): DockerClientExt {
    val clientConfig = connectionConfig.buildClientConfig(remoteApiVersion)
    val dockerClientConfig = DockerClientConfigWithCustomAuth(authProviderCreator, clientConfig)
    // The fixed-mapper config wraps the custom-auth config, so both replacements apply to the
    // client.
    val dockerClientConfigWithFixedVolumes = DockerClientConfigWithFixedObjectMapper(dockerClientConfig)
    // A new HTTP client is created from the config on every build.
    val dockerHttpClient = connectionConfig.customHttpClient.invoke()
    return DockerClientExtImpl(dockerClientConfigWithFixedVolumes, dockerHttpClient)
  }

  /**
   * Bounds the connect handshake: once [CONNECT_HANDSHAKE_TIMEOUT] elapses, sets [timedOut]
   * and closes [client] so that blocked requests fail.
   */
  internal fun scheduleHandshakeWatchdog(client: DockerClientExt, timedOut: AtomicBoolean): Job {
    // The caller cancels this job once ping and version finish; otherwise after 30 s the client is
    // closed.
    return scope.launch(Dispatchers.IO) {
      try {
        delay(CONNECT_HANDSHAKE_TIMEOUT)
        myLogger.warn(
          "Docker connect handshake (ping+version) did not complete within $CONNECT_HANDSHAKE_TIMEOUT; aborting connect"
        )
        // Set before closing, so a request that fails because of the close can be told apart from
        // a real connection error.
        timedOut.set(true)
        // Close the HTTP client so the in-flight requests fail promptly.
        runCatching { client.close() }
          .onFailure { myLogger.warn("Failed to close Docker client during connect timeout", it) }
      } catch (ignored: CancellationException) {
        // The watchdog is cancelled when the handshake finishes in time.
      }
    }
  }
}
