package com.intellij.platform.settings.v2.impl

import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.diagnostic.rethrowControlFlowException
import com.intellij.openapi.extensions.ExtensionPointListener
import com.intellij.openapi.extensions.PluginDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.platform.settings.v2.ContextFactory
import com.intellij.platform.settings.v2.EDIT_TEAM_LAYER
import com.intellij.platform.settings.v2.KeyLocality
import com.intellij.platform.settings.v2.LayerData
import com.intellij.platform.settings.v2.LayerLocality
import com.intellij.platform.settings.v2.LayerProvider
import com.intellij.platform.settings.v2.ProjectAware
import com.intellij.platform.settings.v2.ReadOnlySettingsException
import com.intellij.platform.settings.v2.SaveResult
import com.intellij.platform.settings.v2.SettingsChangeListener
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsContextKind
import com.intellij.platform.settings.v2.SettingsKey
import com.intellij.platform.settings.v2.SettingsMapKey
import com.intellij.platform.settings.v2.SettingsMutationBuilder
import com.intellij.platform.settings.v2.SettingsValidationException
import com.intellij.platform.settings.v2.SettingsValue
import com.intellij.platform.settings.v2.SettingsVault
import com.intellij.platform.settings.v2.impl.cache.CachedLayer
import com.intellij.platform.settings.v2.impl.cache.SettingsCacheStorage
import com.intellij.platform.settings.v2.impl.cache.SettingsSnapshotCache
import com.intellij.platform.settings.v2.impl.cache.isSnapshotCacheEnabled
import com.intellij.platform.settings.v2.impl.providers.AppDefaultsLayerProvider
import com.intellij.platform.settings.v2.impl.providers.AppLayerProvider
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * In-memory implementation of [SettingsVault].
 *
 * Concurrency rules:
 *  - [model] is an immutable snapshot held in a volatile field; readers ([snapshot]) use it without locking.
 *  - Writers such as [forgetProvider] serialize through [vaultWriteMutex] and replace [model] with a new snapshot.
 *  - Change events are collected under [vaultWriteMutex] and delivered after it is released,
 *    so a listener may call back into the vault.
 *  - [push] offers data to [incoming] without suspending and without taking the mutex.
 */
internal class SettingsVaultImpl(private val scope: CoroutineScope) : SettingsVault {

  @Volatile
  private var model: Map<String, ContextLayers> = emptyMap()

  /** Serializes writes to the vault. */
  private val vaultWriteMutex = Mutex()

  /**
   * A concurrent set, so watches can be added or removed from any thread.
   */
  private val mySettingsKeyWatches = ConcurrentHashMap.newKeySet<SettingsKeyWatch>()
  private val notificationLock: Any = Object()
  private val queuedNotifications = SettingsChangeEvents()

  /** Pushed layer data drained in order by [scope]; the unlimited queue keeps publishers non-suspending. */
  private val incoming = Channel<LayerData>(Channel.UNLIMITED)

  /** One save trigger channel per storage key. */
  private val savingChannels = ConcurrentHashMap<Pair<String, LayerCoordinate>, Channel<Unit>>()

  /** One write lock per storage key. */
  private val writeMutexes = ConcurrentHashMap<Pair<String, LayerCoordinate>, Mutex>()

  /** Storage keys waiting to be persisted. */
  private val pendingSaves = HashSet<Pair<String, LayerCoordinate>>()

  /** Pushes held back for later processing. */
  private val heldPushes = ArrayList<LayerData>()

  /** Reloads that have not finished yet. */
  private val unfinishedReloads = CopyOnWriteArrayList<UnfinishedReload>()

  /** One reload lock per context kind. */
  private val reloadMutexes: Map<SettingsContextKind, Mutex> =
    SettingsContextKind.entries.associateWith { Mutex() }

  /** Generation counter observed by readiness waits. */
  private val loadingGeneration = MutableStateFlow(0)

  /** Signalled after model changes; signals in quick succession are conflated into one. */
  private val modelChanged = MutableSharedFlow<Unit>(
    extraBufferCapacity = 1,
    onBufferOverflow = BufferOverflow.DROP_OLDEST,
  )

  /** The session-wide snapshot cache; `null` unless the snapshot cache is enabled. */
  private val appCache: SettingsSnapshotCache? =
    if (isSnapshotCacheEnabled()) SettingsSnapshotCache(SettingsCacheStorage.appCacheFile(), null) else null

  private val migrationRunner = SettingsMigrationRunner(scope, this)

  init {
    // Drain pushed layer data in order.
    scope.launch {
      // This is the only consumer, so pushes are handled in send order; each received item is
      // passed in as the first layer data.
      for (firstLayerData in incoming) processPendingPushes(firstLayerData)
    }

    // Layer providers can be added or removed at runtime.
    LayerProvider.EP_NAME.addExtensionPointListener(scope, object : ExtensionPointListener<LayerProvider> {
      override fun extensionAdded(extension: LayerProvider, pluginDescriptor: PluginDescriptor) {
        // The check runs synchronously in the callback, while the add is handled later on scope.
        assertBaseLayerOrder()
        scope.launch { onExtensionAdded(extension) }
      }

      override fun extensionRemoved(extension: LayerProvider, pluginDescriptor: PluginDescriptor) {
        scope.launch { onExtensionRemoved(extension) }
        assertBaseLayerOrder()
      }
    })
    // This covers providers registered before the listener was added.
    assertBaseLayerOrder()
    scope.launch {
      // The cache is loaded and its saving started before the boot reload begins, because both run
      // in order in this one coroutine.
      appCache?.let {
        it.load()
        it.startSaving(scope)
      }
      reload(bootScope())
    }
    migrationRunner.watchExtensionPoints()
  }

  internal val modelChangedSignal: SharedFlow<Unit>
    get() = modelChanged

  internal suspend fun saveAppCacheIfDirty() {
    appCache?.saveIfDirty()
  }

  /**
   * This is false when no reload is unfinished.
   */
  override fun isDirty(context: SettingsContext): Boolean = unfinishedReloads.any { it.keepsDirty(context) }

  override suspend fun awaitReady(context: SettingsContext) {
    // first() checks the current generation at once, so this returns immediately when nothing is
    // dirty; otherwise it re-checks only when the generation changes.
    loadingGeneration.first { !isDirty(context) }
  }

  private suspend fun awaitAllReady(contexts: List<SettingsContext>) {
    // A single wait covers every context; it resumes only once all of them are clean at the same
    // generation.
    loadingGeneration.first { areAllContextsClean(contexts) }
  }

  override suspend fun reload(scopeContext: SettingsContext) {
    reloadScope(storageScope(scopeContext))
  }

  /**
   * True when no context is dirty; an empty list yields true.
   */
  private fun areAllContextsClean(contexts: List<SettingsContext>): Boolean = contexts.none { isDirty(it) }

  private fun storageScope(scopeContext: SettingsContext): SettingsContext {
    // Starts from scopeContext and swaps in any ancestor storage context, so with no providers the
    // result is scopeContext.
    return LayerProvider.EP_NAME.extensionList
      .map { it.storageContext(scopeContext) }
      // the widest of all
      .fold(scopeContext) { widest, storageContext ->
        if (storageContext.isAncestorOf(widest, true))
          storageContext else widest
      }
  }

  private suspend fun reloadScope(scopeContext: SettingsContext) {
    val unfinishedReload = UnfinishedReload(scopeContext)
    synchronized(notificationLock) {
      // Registered before the generation bump, so anyone reacting to the new generation sees this
      // reload.
      unfinishedReloads.add(unfinishedReload)
    }

    // for settings loading to be blocked
    loadingGeneration.update { it + 1 }

    val mutexHolder = HeldReloadMutexes(reloadMutexes)
    try {
      // Waits for every child started during installation before the finally block runs.
      coroutineScope {
        installKindByKind(unfinishedReload, mutexHolder)
      }
    }
    finally {
      // releases all obtained locks. run in non-cancellable context to make sure that other reloads will be able to proceed once curr op is released
      withContext(NonCancellable) {
        finishUnfinishedReload(mutexHolder, unfinishedReload)
      }
    }
  }

  private suspend fun finishUnfinishedReload(heldReloadMutexes: HeldReloadMutexes, reload: UnfinishedReload) {
    // Every held reload mutex is released before finishReload runs.
    heldReloadMutexes.unlockAll()
    finishReload(reload)
  }

  /**
   * Installs the reload kind by kind: each kind's bucket is installed from the answers of all providers
   * whose context kind range contains that kind, once the kind's reload mutex is held.
   */
  private suspend fun CoroutineScope.installKindByKind(
    reload: UnfinishedReload,
    heldReloadMutexes: HeldReloadMutexes
  ) {
    val providers = LayerProvider.EP_NAME.extensionList
    val answers = HashMap<LayerProvider, Deferred<List<LayerData>?>>()
    var widerBucket: Pair<SettingsContextKind, Job>? = null
    for (kind in SettingsContextKind.entries) {
      // Locking this kind before releasing the wider one means the two hand over with no gap
      // between them.
      heldReloadMutexes.lock(kind)
      widerBucket?.let { (widerKind, bucketInstall) ->
        // Release the wider kind once its bucket is installed
        launch { awaitBucketThenUnlock(bucketInstall, heldReloadMutexes, widerKind) }
      }
      for (it in providers) {
        // Each provider is asked once, at its widest kind, and that answer is shared by every
        // narrower bucket it covers.
        if (it.contextKindRange.widestKind == kind) {
          answers[it] = async { requestDataOrNull(it, reload.scopeContext) }
        }
      }
      // getValue throws unless every provider covering this kind had its widest kind visited
      // earlier in entries order.
      val bucketAnswers = providers.filter { it.contextKindRange.contains(kind) }.map { it to answers.getValue(it) }
      widerBucket = kind to launch {
        val list = bucketAnswers.map { (provider, answer) -> provider to answer.await() }
        installBucket(reload, kind, list)
      }
    }
  }

  private suspend fun finishReload(reload: UnfinishedReload) {
    val settingsChangeEvents = SettingsChangeEvents()
    vaultWriteMutex.withLock {
      // Empty pending kinds mean this reload no longer keeps any store dirty, so pushes held only
      // by it are applied now.
      swapInReloadProgress(model, reload, pendingKinds = emptySet(), settingsChangeEvents)
      unfinishedReloads.remove(reload)
    }
    // The generation is bumped only after the new model is installed, so anything waiting on it
    // reads the finished model.
    loadingGeneration.update { it + 1 }
    notifyListeners(settingsChangeEvents)
  }

  /**
   * Applies the held pushes whose store no longer stays dirty for any unfinished reload, installs the
   * resulting model and records [pendingKinds] for [reload].
   */
  private fun swapInReloadProgress(
    currentModel: Map<String, ContextLayers>,
    reload: UnfinishedReload,
    pendingKinds: Set<SettingsContextKind>,
    settingsChangeEvents: SettingsChangeEvents,
  ) {
    var modelWithPushes = currentModel
    val iterator = heldPushes.iterator()
    while (iterator.hasNext()) {
      val layerData = iterator.next()
      val storageContext = storageContextOf(layerData)
      val staysDirty = unfinishedReloads.any {
        // For the reload being updated, its new pending kinds are used instead of the stored ones.
        it.keepsDirty(storageContext, if (it == reload) pendingKinds else it.pendingKinds)
      }
      if (!staysDirty) {
        iterator.remove()
        modelWithPushes = processPush(modelWithPushes, layerData, settingsChangeEvents)
      }
    }
    // Assigned once, so readers of the volatile model see either the old model or one with every
    // applied push.
    this.model = modelWithPushes
    reload.pendingKinds = pendingKinds
  }

  private fun isStoreDirty(layerData: LayerData): Boolean = isDirty(storageContextOf(layerData))

  private fun storageContextOf(layerData: LayerData): SettingsContext =
    layerData.provider.storageContext(layerData.context)

  private suspend fun awaitBucketThenUnlock(bucketInstall: Job, heldReloadMutexes: HeldReloadMutexes, widerKind: SettingsContextKind) {
    // join returns once the install job completes, whether it succeeded, failed or was cancelled.
    bucketInstall.join()
    heldReloadMutexes.unlock(widerKind)
  }

  private suspend fun requestDataOrNull(provider: LayerProvider, scopeContext: SettingsContext): List<LayerData>? {
    try {
      return requestLayersInKindRange(provider, scopeContext)
    }
    catch (e: Exception) {
      // Cancellation and other control-flow exceptions must propagate here; only real provider
      // failures are logged and turned into a null answer.
      rethrowControlFlowException(e)
      LOG.error("Failed to load settings from '${provider::class.java.name}' for scope '${scopeContext.identity}'", e)
      // A failed provider has no answer, so it stays out of the staleness coverage of the reload.
      return null
    }
  }

  /**
   * Installs the responses of one kind bucket. Only layers of [kind] are installed. The staleness coverage of the
   * bucket is the set of providers that actually answered it: a layer of an answering provider, not supplied by
   * this response, is removed; a layer of any other provider is left as is. Layers in [pendingSaves] are exempt.
   */
  private suspend fun installBucket(
    reload: UnfinishedReload,
    kind: SettingsContextKind,
    answers: List<Pair<LayerProvider, List<LayerData>?>>,
  ) {
    val events = SettingsChangeEvents()
    vaultWriteMutex.withLock {
      var current = model
      val supplied = HashSet<Pair<String, LayerCoordinate>>()
      for ((provider, layers) in answers) {
        for (layerData in layers ?: continue) {
          // Layers of other kinds are left to their own bucket.
          if (layerData.context.kind != kind) {
            continue
          }
          supplied.add(layerData.context.identity to LayerCoordinate(provider, layerData.locality))
          current = processPush(current, layerData, events)
        }
      }
      // A provider that answered with an empty list still counts as answering, so all its layers
      // of this kind under the scope are swept; a null answer keeps that provider's existing
      // layers.
      val answered = answers.mapNotNullTo(HashSet()) { it.second?.let { _ -> it.first } }
      current = sweepStale(current, reload.scopeContext, kind, answered, supplied, events)
      // Marks this kind as no longer pending for the reload.
      swapInReloadProgress(current, reload, reload.pendingKinds - kind, events)
    }
    // The generation is bumped only after the lock is released, and before listeners run.
    loadingGeneration.update { it + 1 }
    notifyListeners(events)
    migrationRunner.layersInstalled(reload.scopeContext, kind)
  }

  /**
   * Removes the layers of [kind], in contexts that [scopeContext] is an ancestor of, which belong to the answering
   * providers but were not supplied again. Layers in [pendingSaves] are kept, see [installBucket].
   */
  private fun sweepStale(
    model: Map<String, ContextLayers>,
    scopeContext: SettingsContext,
    kind: SettingsContextKind,
    returningProviders: Set<LayerProvider>,
    suppliedLayers: Set<Pair<String, LayerCoordinate>>,
    events: SettingsChangeEvents,
  ): Map<String, ContextLayers> {
    // The stale set is computed from the map passed in, before any removal, so removals below do
    // not affect which layers are selected.
    val stale = model.values
      .filter { it.context.kind == kind && scopeContext.isAncestorOf(it.context, false) }
      .flatMap { entry ->
        entry.layers.keys
          .filter { coordinate ->
            coordinate.provider in returningProviders &&
            (entry.context.identity to coordinate) !in suppliedLayers &&
            (coordinate.provider.storageContext(entry.context).identity to coordinate) !in pendingSaves
          }
          .map { entry.context to it }
      }
    var currentModel = model
    for ((context, coordinate) in stale) {
      // A coordinate is skipped if its layer is already gone from the evolving map.
      val layerData = currentModel[context.identity]?.layers?.get(coordinate) ?: continue
      // The change is recorded against the old data before removal, with null as the new data.
      collectChangeEvents(changeContext = context, currentData = layerData, newData = null, settingsChangeEvents = events)
      currentModel = currentModel.without(context, coordinate)
    }
    return currentModel
  }

  private suspend fun requestLayersInKindRange(provider: LayerProvider, scopeContext: SettingsContext): List<LayerData> {
    return provider.requestData(scopeContext).filterTo(mutableListOf()) { isInKindRange(it) }
  }

  private fun isInKindRange(layerData: LayerData): Boolean {
    val range = layerData.provider.contextKindRange
    val kind = layerData.context.kind
    if (range.contains(kind)) {
      return true
    }
    // A layer outside the kind range declared by its provider is dropped.
    LOG.error("Dropping a layer of '${layerData.provider::class.java.name}' at '${layerData.context.identity}'" +
              ": its kind $kind is outside the range $range of the provider")
    return false
  }

  /**
   * Loads the data from a provider for the given scope.
   */
  internal suspend fun loadFrom(provider: LayerProvider, scopeContext: SettingsContext) {
    val composedLayers = requestLayersInKindRange(provider, scopeContext = scopeContext)
    installLoaded(composedLayers)
  }

  /**
   * Installs loaded layers into the [model] and notifies listeners of the resulting changes.
   */
  private suspend fun installLoaded(layers: List<LayerData>) {
    // An empty load takes no lock and fires no notifications.
    if (layers.isEmpty()) {
      return
    }

    val settingsChangeEvents = SettingsChangeEvents()
    vaultWriteMutex.withLock {
      var currentModel = model
      layers.forEach { layerData ->
        currentModel = processPush(currentModel, layerData, settingsChangeEvents)
      }
      // One volatile write publishes every push at once, so readers see all of them or none.
      model = currentModel
    }

    // Listeners run outside the mutex.
    notifyListeners(settingsChangeEvents)
  }

  /** Returns the application settings context. */
  internal fun bootScope(): SettingsContext = AppSettingsContext

  /**
   * Checks that [AppDefaultsLayerProvider] is registered as the first and [AppLayerProvider]
   * as the second layer provider, if they are registered at all.
   */
  private fun assertBaseLayerOrder() {
    val providers = LayerProvider.EP_NAME.extensionList
    val indexOfDefaults = providers.indexOfFirst { it is AppDefaultsLayerProvider }
    // indexOfFirst gives -1 when the provider is absent, which passes the check.
    check(indexOfDefaults < 0 || indexOfDefaults == 0) {
      "AppDefaultsLayerProvider must be the first layer, was at $indexOfDefaults"
    }
    val indexOfApp = providers.indexOfFirst { it is AppLayerProvider }
    check(indexOfApp < 0 || indexOfApp == 1) {
      "AppLayerProvider must be the second layer, was at $indexOfApp"
    }
  }

  /**
   * Called when a provider is unloaded, so that its settings are not visible anywhere.
   * Saves still pending for the provider are dropped with a warning.
   */
  internal suspend fun forgetProvider(provider: LayerProvider) {
    // close the save channels of the provider's coordinates
    savingChannels.keys
            .filter { it.second.provider == provider }
            .forEach { savingChannels.remove(it)?.close() }
    // Events are computed from the old snapshot, with null as the new data, before the model drops
    // the provider.
    val events = SettingsChangeEvents()
    vaultWriteMutex.withLock {
      for (contextLayers in model.values) {
        for ((coordinate, data) in contextLayers.layers) {
          if (coordinate.provider == provider) {
            // the provider's data disappears from this context
            collectChangeEvents(contextLayers.context, data, null, events)
          }
        }
      }
      // Contexts left with no layers are removed, so layersOf finds nothing for them and returns
      // an empty list.
      model = model
              .mapValues { it.value.without(provider) }
              .filterValues { it.layers.isNotEmpty() }
      // Counted before removeAll, which discards the entries being counted.
      val pendingSavesFor = pendingSaves.count { it.second.provider == provider }
      pendingSaves.removeAll { it.second.provider === provider }
      heldPushes.removeAll { it.provider === provider }
      if (pendingSavesFor > 0) {
        LOG.warn("${provider.javaClass.simpleName} unloads with $pendingSavesFor pending saves, which are lost. " +
                 "The owner of the unload has to flush the settings first.")
      }
    }
    // Outside withLock because Mutex is not reentrant. A listener that calls a writer while the
    // lock is held would suspend forever.
    notifyListeners(events)
  }

  /** Collects the layer values for [key] in [context] and in the contexts it resolves through. */
  override fun snapshot(context: SettingsContext, key: SettingsKey<*>): List<SettingsValue.MapValue> {
    // The walk starts at context itself and moves outward only while the outer context is the app
    // context or overlays resolution. For the chain ctx, A (overlays), B (does not), App it yields
    // ctx and A, then stops at B, so App is not reached either.
    return generateSequence(context) { resolution ->
      resolution.outer?.takeIf { it === AppSettingsContext || it.overlaysResolution }
    }
      .filter { it === AppSettingsContext || key.contextFilter(it) }
      .toList()
      .flatMap { layersOf(it, key) }
  }

  private fun layersOf(context: SettingsContext, key: SettingsKey<*>): List<SettingsValue.MapValue> {
    val contextLayers = model[context.identity] ?: return emptyList()
    val layers = contextLayers.layers
    // candidate providers in reverse registration order
    val providersNarrowestFirst = LayerProvider.EP_NAME.extensionList
      .filter { isCandidate(it, key) }
      .asReversed()
    // for every locality accepted by the key, in resolution precedence, the layers of the candidate providers
    val layersForLocalities = LayerLocality.byResolutionPrecedence
      .filter { key.locality.accepts(it) }
      .flatMap { currentLocality ->
        providersNarrowestFirst.mapNotNull { providerForLocality ->
          layers[LayerCoordinate(providerForLocality, currentLocality)]
        }
      }
    return layersForLocalities
  }

  private fun isCandidate(provider: LayerProvider, key: SettingsKey<*>) = key.layerFilter(provider) && provider.acceptsKey(key)

  /** Accepts [data] without suspending if it is in the kind range of this vault. */
  override fun push(data: LayerData) {
    // Data outside the kind range is ignored without an error.
    if (!isInKindRange(data)) {
      return
    }
    // On an unlimited channel trySend never suspends and only fails once the channel is closed.
    incoming.trySend(data)
  }

  /** Sets [value] for [key] in the [context]. */
  override suspend fun <T> set(context: SettingsContext, key: SettingsKey<T>, value: T) =
    applyMutations(listOf(SetMutation(context, key, value)))

  /** Copies the slot [from] to the slot [to] of the map [mapKey] in the [context]. */
  override suspend fun copySlot(context: SettingsContext, mapKey: SettingsMapKey, from: String, to: String) =
    applyMutations(listOf(CopySlotMutation(context, mapKey, from, to)))

  /** Drops the slot [value] of the map [mapKey] in the [context]. */
  override suspend fun dropSlot(context: SettingsContext, mapKey: SettingsMapKey, value: String) =
    applyMutations(listOf(DropSlotMutation(context, mapKey, value)))

  /** Renames the [from] slot of the map [mapKey] in the [context] to [to] by copying it and dropping [from]. */
  override suspend fun renameSlot(context: SettingsContext, mapKey: SettingsMapKey, from: String, to: String) =
    applyMutations(listOf(
      CopySlotMutation(context, mapKey, from, to),
      DropSlotMutation(context, mapKey, from),
    ))

  /**
   * Loads the added provider using the scope returned by bootScope().
   */
  private suspend fun onExtensionAdded(provider: LayerProvider) {
    loadFrom(provider, bootScope())
  }

  /**
   * Removal only calls forgetProvider; nothing else is undone here.
   */
  private suspend fun onExtensionRemoved(provider: LayerProvider) {
    forgetProvider(provider)
  }

  private suspend fun applyMutations(requested: List<Mutation>) {
    // Every mutation is validated and its key confirmed before any filtering or locking, so one
    // failure throws and the model stays untouched.
    requested.forEach { it.validate() }
    confirmKeys(requested)
    // Mutations whose project is not open are dropped before planning.
    val mutations = requested.filter { mutation ->
      val dropped = isAtNotOpenProject(mutation.context)
      if (dropped) {
        LOG.warn("Dropping a mutation of '${mutation.key.identity}' at '${
          mutation.context.realContext.identity
        }': its project is not open")
      }
      !dropped
    }
    // When every mutation is dropped, the method returns without locking, notifying or saving.
    if (mutations.isEmpty()) return
    // Plans for set mutations are computed before the mutex is taken.
    val setPlans = HashMap<Mutation, MutationPlan>()
    for (mutation in mutations) {
      if (mutation is SetMutation<*>) {
        setPlans[mutation] = planMutation(mutation)
      }
    }
    // Wait for all contexts to be ready outside the mutex.
    awaitAllReady(mutations.map { it.context })
    val settingsChangeEvents = SettingsChangeEvents()
    // Storage units touched by this batch; each becomes a pending save.
    val storageUnitsToSave = LinkedHashSet<Pair<SettingsContext, LayerCoordinate>>()
    vaultWriteMutex.withLock {
      // Each mutation is applied to the model produced by the previous one, and the result is
      // published once, so readers of the volatile model see either the whole batch or none of it.
      model = mutations.fold(model) { batchModel, mutation ->
        when (mutation) {
          is SetMutation<*> -> applySet(batchModel, setPlans.getValue(mutation), settingsChangeEvents, storageUnitsToSave)
          is SlotMutation -> {
            broadcastSlotMutation(batchModel, mutation, settingsChangeEvents, storageUnitsToSave)
          }
        }
      }
      // Recorded under the mutex so pending saves match the published model.
      pendingSaves.addAll(storageUnitsToSave.map { (context, coordinate) ->
        context.identity to coordinate
      })
    }
    // Listeners are notified and saves are scheduled after the mutex is released.
    notifyListeners(settingsChangeEvents)
    // Runs after the lock is released, so a slow save does not block other writers.
    storageUnitsToSave.forEach { (storage, coordinate) ->
      scheduleSave(storage, coordinate)
    }
  }

  private fun isAtNotOpenProject(context: SettingsContext): Boolean {
    // Contexts that are not ProjectAware are never dropped.
    val aware = context.realContext as? ProjectAware ?: return false
    return aware.project == null
  }

  private suspend fun confirmKeys(mutations: List<Mutation>) {
    if (!registryChecksEnabled) return
    val registry = SettingsKeyRegistry.getInstance()
    mutations.forEach { mutation ->
      if (!registry.confirmForWrite(mutation.key)) {
        // error() throws IllegalStateException, which aborts the whole batch.
        error("Settings key '${mutation.key.identity}' cannot be written: another key holds that identity.")
      }
    }
  }

  private fun applySet(
    batchModel: Map<String, ContextLayers>,
    plan: MutationPlan,
    settingsChangeEvents: SettingsChangeEvents,
    storageUnitsToSave: MutableSet<Pair<SettingsContext, LayerCoordinate>>,
  ): Map<String, ContextLayers> {
    val realContext = plan.targetContext.realContext
    val coordinate = LayerCoordinate(plan.provider, plan.locality)
    // A missing context or layer counts as an empty map, so the first set creates the layer.
    val targetLayer = batchModel[realContext.identity]?.layers?.get(coordinate) ?: SettingsValue.EMPTY_MAP
    val mutatedLayer = plan.entry.apply(targetLayer, plan.targetContext)
    collectChangeEvents(realContext, currentData = targetLayer, newData = mutatedLayer, settingsChangeEvents = settingsChangeEvents)
    // Unlike slot mutations, a set always marks its storage unit for saving.
    storageUnitsToSave.add(plan.provider.storageContext(plan.targetContext) to coordinate)
    return batchModel.install(realContext, coordinate, mutatedLayer)
  }

  /**
   * Applies [mutation] to every layer of its context that takes writes for the
   * mutation's key, not just the chosen write target. Layers the mutation leaves
   * unchanged are skipped.
   */
  private fun broadcastSlotMutation(
    batchModel: Map<String, ContextLayers>,
    mutation: SlotMutation,
    settingsChangeEvents: SettingsChangeEvents,
    storageUnitsToSave: MutableSet<Pair<SettingsContext, LayerCoordinate>>,
  ): Map<String, ContextLayers> {
    val realContext = mutation.context.realContext
    // A context with no layers makes a slot mutation a no-op: no events and no save.
    val layers = batchModel[realContext.identity]?.layers ?: return batchModel
    return layers.entries.fold(batchModel) scanHod@{ hod, (coordinate, currentData) ->
      if (!takesWrite(coordinate.provider, coordinate.locality, realContext, mutation.mapKey)) return@scanHod hod
      val newData = mutation.apply(currentData, realContext)
      // An unchanged layer produces no change events and no save.
      if (newData == currentData) return@scanHod hod
      collectChangeEvents(realContext, currentData = currentData, newData = newData, settingsChangeEvents = settingsChangeEvents)
      storageUnitsToSave.add(coordinate.provider.storageContext(realContext) to coordinate)
      // Installs into the running accumulator so that later layers build on earlier ones.
      hod.install(realContext, coordinate = coordinate, newData = newData)
    }
  }

  override fun mutation(context: SettingsContext): SettingsMutationBuilder {
    return SettingsMutationBuilderImpl(context)
  }

  private inner class SettingsMutationBuilderImpl(
    context: SettingsContext,
  ) : SettingsMutationBuilder {
    private var currentContext: SettingsContext = context

    private val mutations = mutableListOf<Mutation>()

    override fun context(context: SettingsContext): SettingsMutationBuilder {
      // Affects only mutations added after this call.
      this.currentContext = context
      return this
    }

    override fun <T> set(key: SettingsKey<T>, value: T, context: SettingsContext?): SettingsMutationBuilder {
      val at = context ?: currentContext
      mutations.add(SetMutation(at, key, value))
      return this
    }

    override fun copySlot(mapKey: SettingsMapKey, from: String, to: String, context: SettingsContext?): SettingsMutationBuilder {
      val at = context ?: currentContext
      mutations.add(CopySlotMutation(at, mapKey, from, to))
      return this
    }

    override fun dropSlot(mapKey: SettingsMapKey, value: String, context: SettingsContext?): SettingsMutationBuilder {
      val at = context ?: currentContext
      mutations.add(DropSlotMutation(at, mapKey, value))
      return this
    }

    override fun renameSlot(mapKey: SettingsMapKey, from: String, to: String, context: SettingsContext?): SettingsMutationBuilder {
      val at = context ?: currentContext
      // Renaming is a copy followed by a drop of the source. The order matters: dropping first
      // would leave nothing to copy.
      mutations.add(CopySlotMutation(at, mapKey, from, to))
      mutations.add(DropSlotMutation(at, mapKey, from))
      return this
    }

    override suspend fun apply() {
      applyMutations(mutations)
    }
  }

  // region mutations

  private fun planMutation(mutation: Mutation): MutationPlan {
    val localities = writeLocalities(mutation.key, mutation.context)
    // Walks from the mutation's context up through its parents and stops at the first one that the
    // key's filter admits and where some provider takes the write. Reversed order means
    // later-registered providers win.
    return generateSequence(mutation.context) { it.parentContext }
      .firstOrNull { ctx -> mutation.key.contextFilter(ctx) && localities.any { locality ->
          LayerProvider.EP_NAME.extensionList.asReversed().any { provider -> takesWrite(provider, locality, ctx, mutation.key) } } }
      ?.let { ctx ->
        localities.firstNotNullOfOrNull { locality ->
          LayerProvider.EP_NAME.extensionList.asReversed().firstOrNull { provider -> takesWrite(provider, locality, ctx, mutation.key) }?.let { provider ->
            MutationPlan(mutation, ctx, provider, locality)
          }
        }
      }
    ?: error("No layer took the write of '${mutation.key.name}' at context '${mutation.context.identity}' or any parent.")
  }

  /** A provider takes a write if it is [candidate][isCandidate] for the key and offers [locality] in [context]. */
  private fun takesWrite(provider: LayerProvider, locality: LayerLocality, context: SettingsContext, key: SettingsKey<*>): Boolean =
    isCandidate(provider, key) && provider.availableLocalities(context).contains(locality)

  /**
   * The localities of this key's layers, in write-preference order: [KeyLocality.SHAREABLE]
   * keys with [EDIT_TEAM_LAYER] set prefer the Team layer, everything else
   * follows the locality's own preference.
   */
  private fun writeLocalities(key: SettingsKey<*>, context: SettingsContext): List<LayerLocality> =
    if (key.locality == KeyLocality.SHAREABLE && EDIT_TEAM_LAYER.get(context)) {
      // TEAM is tried first, with LOCAL as the fallback when no provider offers TEAM.
      listOf(LayerLocality.TEAM, LayerLocality.LOCAL)
    }
    else {
      key.locality.writePreference
    }

  // endregion

  // region persistence

  private fun scheduleSave(storageContext: SettingsContext, coordinate: LayerCoordinate) {
    // computeIfAbsent creates one channel, and so one saver coroutine, per slot. Later calls only
    // wake it.
    savingChannels.computeIfAbsent(storageContext.identity to coordinate) { saverChannel(storageContext, coordinate) }
      .trySend(Unit)
  }

  /**
   * Conflation turns any number of scheduleSave calls made during a running save into one more
   * pass, which then reads the latest data.
   */
  private fun saverChannel(storageContext: SettingsContext, coordinate: LayerCoordinate): Channel<Unit> =
    Channel<Unit>(Channel.CONFLATED).also { channel ->
      scope.launch { runSaverLoop(channel, storageContext, coordinate) }
    }

  /**
   * Writes pending data of one layer slot to its provider. The write runs
   * under a per-layer mutex, so concurrent writes of the same layer cannot
   * be reordered. A save failure logs an error and drops the pending record.
   *
   * The pending set is consulted under [vaultWriteMutex] and, after a successful
   * write, an entry is only cleared when the data hasn't changed in the meantime.
   */
  private suspend fun persistNow(storageContext: SettingsContext, coordinate: LayerCoordinate) {
    val slot = storageContext.identity to coordinate
    // The per-slot mutex is held across the whole save, but vaultWriteMutex is taken only briefly,
    // to read and to update, so mutations are not blocked while the provider writes.
    writeMutexes.computeIfAbsent(slot) { Mutex() }.withLock {
      val data = vaultWriteMutex.withLock {
        // A slot that is no longer pending has nothing left to save, so a wake-up after an earlier
        // pass already wrote the data does nothing.
        if (slot !in pendingSaves) return@withLock null
        storageContextData(storageContext, coordinate)
      }
      if (data == null) return@withLock

      try {
        val result = coordinate.provider.writeData(storageContext, coordinate.locality, data)
        val settingsChangeEvents = SettingsChangeEvents()
        vaultWriteMutex.withLock {
          if (result == SaveResult.DROPPED) {
            // The provider refused the write: the layer's data is removed
            // from the model and the resulting changes are reported.
            storageContextData(storageContext, coordinate).forEach { (context, layer) ->
              collectChangeEvents(context, layer, newData = null, settingsChangeEvents = settingsChangeEvents)
              // Every context stored in this slot loses its layer, not only storageContext.
              model = model.without(context, coordinate)
            }
            pendingSaves.remove(slot)
          }
          else if (storageContextData(storageContext, coordinate) == data) {
            // If the data changed while the write was running, keep the
            // slot pending.
            pendingSaves.remove(slot)
          }
        }
        // Listeners are notified only after vaultWriteMutex is released.
        if (result == SaveResult.DROPPED) {
          notifyListeners(settingsChangeEvents)
        }
      }
      catch (e: Exception) {
        // Cancellation and other control-flow exceptions must propagate so the saver loop stops
        // instead of logging them as failures.
        rethrowControlFlowException(e)
        LOG.error("Failed to persist settings for '${storageContext.identity}'", e)
        vaultWriteMutex.withLock {
          // After a failure the data stays in the model but is not retried until the next
          // scheduleSave for this slot.
          pendingSaves.remove(slot)
        }
      }
    }
  }

  // endregion

  private suspend fun runSaverLoop(channel: Channel<Unit>, storageContext: SettingsContext, coordinate: LayerCoordinate) {
    while (true) {
      val receiveResult = channel.receiveCatching()
      // A failed receive means the channel was closed; receiveCatching reports this instead of
      // throwing, so the loop ends.
      if (!receiveResult.isSuccess) break
      // Collapse a burst of updates into one persist call by sleeping briefly.
      delay(PERSIST_DEBOUNCE)
      persistNow(storageContext = storageContext, coordinate = coordinate)
    }
  }

  override suspend fun flush(scopeContext: SettingsContext) {
    // Takes a snapshot of the dirty units under the lock. Each unit is checked again before it is
    // saved, because another flush may have committed it in the meantime.
    val units = vaultWriteMutex.withLock { pendingUnitsUnder(scopeContext) }
    coroutineScope { flushUnits(units) }
  }

  // Persists every unit in its own child coroutine of this scope.
  private fun CoroutineScope.flushUnits(units: List<Pair<SettingsContext, LayerCoordinate>>) {
    for ((storageContext, coordinate) in units) {
      // Children run concurrently. The scope completes only after all of them, and by default one
      // failure cancels the rest. persistNow saves right away, without the debounce of runSaverLoop.
      launch { persistNow(storageContext = storageContext, coordinate = coordinate) }
    }
  }

  private fun pendingUnitsUnder(scopeContext: SettingsContext): List<Pair<SettingsContext, LayerCoordinate>> {
    val result = LinkedHashMap<Pair<String, LayerCoordinate>, Pair<SettingsContext, LayerCoordinate>>()
    for (entry in model.values) {
      if (!scopeContext.isAncestorOf(entry.context, false)) {
        continue
      }
      for (coordinate in entry.layers.keys) {
        val storageContext = coordinate.provider.storageContext(entry.context)
        if (pendingSaves.contains(storageContext.identity to coordinate)) {
          // Several contexts can share one storage unit. Only the first context seen for a unit is
          // kept, so each unit is saved once.
          result.putIfAbsent(storageContext.identity to coordinate, storageContext to coordinate)
        }
      }
    }
    return result.values.toList()
  }

  /**
   * Collects the data of the given coordinate from every context whose storage context has the same identity
   * as [storageContext].
   */
  private fun storageContextData(
    storageContext: SettingsContext,
    coordinate: LayerCoordinate,
  ): Map<SettingsContext, SettingsValue.MapValue> {
    val result = LinkedHashMap<SettingsContext, SettingsValue.MapValue>()
    for (entry in model.values) {
      val data = entry.layers[coordinate] ?: continue
      if (coordinate.provider.storageContext(entry.context).identity == storageContext.identity) {
        result.put(entry.context, data)
      }
    }
    return result
  }

  internal fun dump(project: Project?): List<CachedLayer> {
    val rows = ArrayList<CachedLayer>()
    for (entry in model.values) {
      val inScope = when (project) {
        // With no project, only contexts that are not project-aware are dumped.
        null -> entry.context !is ProjectAware
        else -> (entry.context as? ProjectAware)?.project == project
      }
      if (!inScope) {
        continue
      }
      for ((coordinate, data) in entry.layers) {
        rows.add(CachedLayer(
          entry.context.identity,
          coordinate.provider::class.java.name,
          coordinate.locality.name,
          data,
        ))
      }
    }
    // sorted so that the dump does not depend on the model's iteration order
    return rows.sortedWith(compareBy({ it.contextId }, { it.providerId }, { it.locality }))
  }

  /**
   * Installs cache-loaded layers. A layer the model already holds, or one whose provider, locality or context
   * no longer resolves, is skipped.
   */
  internal suspend fun installCached(layers: List<CachedLayer>) {
    if (layers.isEmpty()) {
      return
    }
    // Provider ids are class names, which matches the providerId that dump writes.
    val providersById = LayerProvider.EP_NAME.extensionList.associateBy { it.javaClass.name }
    val contextFactory = ContextFactory.getInstance()
    val resolved = layers.mapNotNull { cached ->
      val provider = providersById[cached.providerId] ?: return@mapNotNull null
      val locality = LayerLocality.entries.firstOrNull { it.name == cached.locality } ?: return@mapNotNull null
      val context = contextFactory.deserialize(cached.contextId) ?: return@mapNotNull null
      Triple(context, LayerCoordinate(provider, locality), cached.value)
    }
    if (resolved.isEmpty()) {
      return
    }
    val settingsChangeEvents = SettingsChangeEvents()
    vaultWriteMutex.withLock {
      var currentModel = model
      for ((context, coordinate, data) in resolved) {
        // A layer already in the model wins over the cache. Checking the working copy also means
        // the first of any duplicate cached entries wins.
        if (currentModel[context.identity]?.layers?.containsKey(coordinate) == true) {
          continue
        }
        // Events are computed as if the layer was previously absent.
        collectChangeEvents(context, null, data, settingsChangeEvents)
        currentModel = currentModel.install(context, coordinate, data)
      }
      // single publish after all layers are installed
      model = currentModel
    }
    notifyListeners(settingsChangeEvents)
  }

  private suspend fun processPendingPushes(firstLayerData: LayerData?) {
    val settingsChangeEvents = SettingsChangeEvents()
    vaultWriteMutex.withLock {
      var currentModel = model
      var layerData = firstLayerData
      // Drains everything already queued without suspending, so all of it is published at once.
      while (layerData != null) {
        // The held push is kept back rather than dropped while its store is dirty.
        if (isStoreDirty(layerData)) {
          heldPushes.add(layerData)
        }
        else {
          currentModel = processPush(currentModel, layerData, settingsChangeEvents)
        }
        layerData = incoming.tryReceive().getOrNull()
      }
      // single publish after all drained pushes are processed
      model = currentModel
    }
    // Listeners are notified after the lock is released.
    notifyListeners(settingsChangeEvents)
  }

  private fun processPush(
    currentModel: Map<String, ContextLayers>,
    layerData: LayerData,
    settingsChangeEvents: SettingsChangeEvents,
  ): Map<String, ContextLayers> {
    val coordinate = LayerCoordinate(layerData.provider, layerData.locality)
    if (pendingSaves.contains(layerData.provider.storageContext(layerData.context).identity to coordinate)) {
      return currentModel // a save of this storage unit is pending
    }
    val currentData = currentModel[layerData.context.identity]?.layers?.get(coordinate)
    // An empty push removes the layer.
    val newData = if (layerData.isEmpty) null else layerData.map
    // Unchanged data produces no events and no new model map.
    if (currentData == newData) {
      return currentModel
    }
    collectChangeEvents(layerData.context, currentData, newData, settingsChangeEvents)
    return when (newData) {
      null -> currentModel.without(layerData.context, coordinate)
      else -> currentModel.install(layerData.context, coordinate, newData)
    }
  }

  override fun addListener(
    key: SettingsKey<*>,
    disposable: Disposable,
    listener: SettingsChangeListener,
  ) {
    register(SettingsKeyWatch(key, null, listener), disposable)
  }

  override fun addListener(
    key: SettingsKey<*>,
    context: SettingsContext,
    disposable: Disposable,
    listener: SettingsChangeListener,
  ) {
    register(SettingsKeyWatch(key, context, listener), disposable)
  }

  private fun register(settingsKeyWatch: SettingsKeyWatch, disposable: Disposable) {
    // Refuse a container map key: it holds slotted storage, not a value.
    require(settingsKeyWatch.key !is SettingsMapKey) {
      "Cannot listen on a SettingsMapKey ('${settingsKeyWatch.key.name}'): it holds slotted storage, not a value — listen on its child keys."
    }
    mySettingsKeyWatches.add(settingsKeyWatch)
    Disposer.register(disposable) {
      unregister(settingsKeyWatch)
    }
  }

  private fun unregister(settingsKeyWatch: SettingsKeyWatch) {
    // The same lock guards takeReadyNotifications, so a removed watch cannot be queued again
    // after it leaves the queues.
    synchronized(notificationLock) {
      mySettingsKeyWatches.remove(settingsKeyWatch)
      queuedNotifications.contextual.remove(settingsKeyWatch)
      queuedNotifications.keyOnly.removeIf { it.settingsKeyWatch == settingsKeyWatch }
    }
  }

  private fun collectChangeEvents(
    changeContext: SettingsContext,
    currentData: SettingsValue.MapValue?,
    newData: SettingsValue.MapValue?,
    settingsChangeEvents: SettingsChangeEvents,
  ) {
    // Skip diffing when nothing listens.
    if (mySettingsKeyWatches.isEmpty()) return
    val changedKeyIdentities = hashSetOf<String>()
    collectChanges(currentData, newData, changedKeyIdentities)
    if (changedKeyIdentities.isEmpty()) return

    for (settingsKeyWatch in mySettingsKeyWatches) {
      // A watch is affected if any of its dependency identities changed.
      if (settingsKeyWatch.dependencyKeys.any { it in changedKeyIdentities }) {
        if (settingsKeyWatch.context == null) {
          settingsChangeEvents.keyOnly.add(SettingsKeyChangeEvent(settingsKeyWatch, changeContext))
        }
        else {
          settingsChangeEvents.contextual.add(settingsKeyWatch)
        }
      }
    }
  }

  private fun notifyListeners(events: SettingsChangeEvents) {
    modelChanged.tryEmit(Unit)
    for ((settingsKeyWatch, context) in takeReadyNotifications(events)) {
      // Listeners run outside the lock, so an earlier listener may have disposed this watch.
      // Checking again here keeps a disposed watch from being called.
      if (settingsKeyWatch in mySettingsKeyWatches) {
        notifyListeners(settingsKeyWatch, context)
      }
    }
  }

  // Enqueue the affected watches and take out the ones whose context is not dirty. Watches on a dirty
  // context stay queued.
  private fun takeReadyNotifications(events: SettingsChangeEvents): List<Pair<SettingsKeyWatch, SettingsContext>> {
    return synchronized(notificationLock) {
      for (settingsKeyWatch in events.contextual) {
        if (settingsKeyWatch in mySettingsKeyWatches) {
          queuedNotifications.contextual.add(settingsKeyWatch)
        }
      }
      for (event in events.keyOnly) {
        if (event.settingsKeyWatch in mySettingsKeyWatches) {
          queuedNotifications.keyOnly.add(event)
        }
      }

      val dueNotifications = mutableListOf<Pair<SettingsKeyWatch, SettingsContext>>()
      // A contextual watch fires only when its key resolves to a different value in its own
      // context than last time. On a dirty context it stays queued and is checked again on a
      // later pass.
      queuedNotifications.contextual.removeIf { settingsKeyWatch ->
        val context = settingsKeyWatch.context!!
        if (isDirty(context)) {
          return@removeIf false
        }

        val value = settingsKeyWatch.key.resolveRaw(context)
        if (value != settingsKeyWatch.currentValue) {
          settingsKeyWatch.currentValue = value
          dueNotifications.add(settingsKeyWatch to context)
        }
        true
      }
      // A key-only watch fires once per queued change context and does no value comparison.
      // It waits while that context is dirty.
      queuedNotifications.keyOnly.removeIf { event ->
        if (isDirty(event.changeContext)) {
          return@removeIf false
        }

        dueNotifications.add(event.settingsKeyWatch to event.changeContext)
        true
      }
      dueNotifications
    }
  }

  private fun notifyListeners(settingsKeyWatch: SettingsKeyWatch, context: SettingsContext) {
    try {
      settingsKeyWatch.listener.onChanged(settingsKeyWatch.key, context)
    }
    catch (e: Exception) {
      // Cancellation and other control-flow exceptions must propagate. Any other failure is
      // logged so the remaining listeners still run.
      rethrowControlFlowException(e)
      LOG.error("Settings change listener for '${settingsKeyWatch.key.name}' failed", e)
    }
  }

  private fun collectChanges(
    currentData: SettingsValue?,
    newData: SettingsValue?,
    changedKeys: MutableSet<String>,
  ) {
    val currentValues = (currentData as? SettingsValue.MapValue)?.values.orEmpty()
    val newValues = (newData as? SettingsValue.MapValue)?.values.orEmpty()
    // The key union catches removals and additions: a key on only one side compares null
    // against a value and counts as changed.
    for (key in currentValues.keys + newValues.keys) {
      val currentValue = currentValues[key]
      val newValue = newValues[key]
      if (currentValue == newValue) continue

      // Slotted storage (keys starting with "@") is diffed slot by slot, so a listener on a single slot fires
      // only when that slot's own value changes.
      if (key.startsWith("@")
        && (currentValue is SettingsValue.MapValue || newValue is SettingsValue.MapValue)
      ) {
        val currentSlots = (currentValue as? SettingsValue.MapValue)?.values.orEmpty()
        val newSlots = (newValue as? SettingsValue.MapValue)?.values.orEmpty()
        for (slot in currentSlots.keys + newSlots.keys) {
          collectChanges(currentSlots[slot], newSlots[slot], changedKeys)
        }
      }
      else {
        changedKeys.add(key)
      }
    }
  }

  /**
   * A data class, so equal provider and locality pairs address the same layer.
   */
  private data class LayerCoordinate(
    val provider: LayerProvider,
    val locality: LayerLocality,
  )

  private class ContextLayers(
    val context: SettingsContext,
    val layers: Map<LayerCoordinate, SettingsValue.MapValue>,
  ) {
    /**
     * Removes every locality of the provider.
     */
    fun without(provider: LayerProvider): ContextLayers {
      return ContextLayers(
        context = context,
        layers = layers.filterKeys { it.provider != provider },
      )
    }
  }

  private fun Map<String, ContextLayers>.install(
    context: SettingsContext,
    coordinate: LayerCoordinate,
    newData: SettingsValue.MapValue,
  ): Map<String, ContextLayers> {
    val existing = this[context.identity]
    val currentLayers = existing?.layers.orEmpty()
    // Keeps the context object already stored for this identity. A layer at the same
    // coordinate is replaced.
    return this + (context.identity to ContextLayers(
      context = existing?.context ?: context,
      layers = currentLayers + (coordinate to newData),
    ))
  }

  private fun Map<String, ContextLayers>.without(
    context: SettingsContext,
    coordinate: LayerCoordinate,
  ): Map<String, ContextLayers> {
    val existing = this[context.identity] ?: return this
    val withoutLayer = existing.layers - coordinate
    // An identity with no layers left is removed entirely, not kept as an empty entry.
    return if (withoutLayer.isEmpty()) {
      this - context.identity
    }
    else {
      this + (context.identity to ContextLayers(
        context = existing.context,
        layers = withoutLayer,
      ))
    }
  }

  private sealed class Mutation {
    abstract val context: SettingsContext
    abstract val key: SettingsKey<*>

    /** Rejects an invalid write; the default accepts everything. */
    open fun validate() {}

    /** Folds this write into [map] as stored for [targetContext]. */
    abstract fun apply(map: SettingsValue.MapValue, targetContext: SettingsContext): SettingsValue.MapValue
  }

  private class SetMutation<T>(
    override val context: SettingsContext,
    override val key: SettingsKey<T>,
    private val value: T,
  ) : Mutation() {
    override fun validate() {
      // A map key is only written through its child keys.
      require(key !is SettingsMapKey) {
        "A SettingsMapKey ('${key.name}') cannot be written directly; write its child keys, which persist in its slots."
      }
      // Read-only is checked before the value, so a read-only key is rejected whatever is written.
      if (key.readonly) throw ReadOnlySettingsException(key)
      // A non-null result from the key's validation is the rejection reason.
      key.validate(value)?.let { throw SettingsValidationException(key, value, it) }
      // Checks the key's pinned slots against the context this entry targets.
      key.requirePinnedSlots(context)
    }

    override fun apply(map: SettingsValue.MapValue, targetContext: SettingsContext): SettingsValue.MapValue =
      map.with(targetContext, key, value)
  }

  /** A structural edit of one map's slots, addressed by the map's identity. */
  private sealed class SlotMutation : Mutation() {
    abstract val mapKey: SettingsMapKey
    override val key: SettingsKey<*> get() = mapKey
  }

  private class CopySlotMutation(override val context: SettingsContext, override val mapKey: SettingsMapKey, private val from: String, private val to: String) : SlotMutation() {
    override fun apply(map: SettingsValue.MapValue, targetContext: SettingsContext): SettingsValue.MapValue {
      // The copy is addressed by the map's identity alone; targetContext does not change it.
      return map.copySubMap(mapKey.identity, from, to)
    }
  }

  private class DropSlotMutation(override val context: SettingsContext, override val mapKey: SettingsMapKey, private val value: String) : SlotMutation() {
    override fun apply(map: SettingsValue.MapValue, targetContext: SettingsContext): SettingsValue.MapValue {
      return map.dropSubMap(mapKey.identity, value)
    }
  }

  /** Where one mutation of a batch is written: its target context, provider and locality. */
  private class MutationPlan(
    val entry: Mutation,
    val targetContext: SettingsContext,
    val provider: LayerProvider,
    val locality: LayerLocality,
  )

  /** A reload that is still pending for some context kinds within its scope. */
  private class UnfinishedReload(val scopeContext: SettingsContext) {
    /**
     * Volatile so a replaced set is seen by other threads without locking.
     */
    @Volatile
    var pendingKinds: Set<SettingsContextKind> = SettingsContextKind.entries.toSet()

    /**
     * The pendingKinds parameter lets a caller test against a snapshot instead of the live set.
     */
    fun keepsDirty(context: SettingsContext, pendingKinds: Set<SettingsContextKind> = this.pendingKinds): Boolean {
      // Only contexts at or below the reload's scope with a pending kind at or above their own stay dirty.
      if (!scopeContext.isAncestorOf(context, strict = false)) return false
      return pendingKinds.any { it <= context.kind }
    }
  }

  /** Reload mutexes held by one caller, released individually or all at once. */
  private class HeldReloadMutexes(private val reloadMutexes: Map<SettingsContextKind, Mutex>) {
    private val heldKinds = ConcurrentHashMap.newKeySet<SettingsContextKind>()

    suspend fun lock(kind: SettingsContextKind) {
      reloadMutexes.getValue(kind).lock()
      // Recorded only after the lock is acquired, so a failed or cancelled lock leaves nothing for
      // unlockAll to release.
      heldKinds.add(kind)
    }

    fun unlock(kind: SettingsContextKind) {
      // Removing first means each mutex is unlocked at most once; unlocking a kind not held does
      // nothing.
      if (heldKinds.remove(kind)) {
        reloadMutexes.getValue(kind).unlock()
      }
    }

    fun unlockAll() {
      // Iterates a snapshot, since unlock removes from the set.
      for (kind in heldKinds.toList()) {
        unlock(kind)
      }
    }
  }

  private class SettingsKeyWatch(
    val key: SettingsKey<*>,
    val context: SettingsContext?,
    val listener: SettingsChangeListener,
  ) {
    // Storage identities whose changes can affect this key.
    val dependencyKeys: Set<String> = dependencyRoots(key)

    // Null for a watch without a context.
    var currentValue: SettingsValue? = context?.let { key.resolveRaw(it) }
  }

  private data class SettingsKeyChangeEvent(val settingsKeyWatch: SettingsKeyWatch, val changeContext: SettingsContext)

  private class SettingsChangeEvents {
    /**
     * Linked sets keep first-seen order and hold each watch, or each watch-and-context pair, once.
     */
    val contextual = LinkedHashSet<SettingsKeyWatch>()
    val keyOnly = LinkedHashSet<SettingsKeyChangeEvent>()
  }

  companion object {
    private val LOG: Logger = logger<SettingsVaultImpl>()

    private val PERSIST_DEBOUNCE: Duration = 100.milliseconds

    /** The key's own identity plus the discriminator identity of each map in its storage chain. */
    private fun dependencyRoots(key: SettingsKey<*>): Set<String> {
      return buildSet {
        add(key.identity)
        for (storageKey in key.storageChain()) {
          // A set, so maps sharing a discriminator add it only once.
          add(storageKey.discriminatorKey.identity)
        }
      }
    }
  }
}
