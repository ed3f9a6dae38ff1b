package com.intellij.platform.settings.v2.impl

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.extensions.ExtensionPointListener
import com.intellij.openapi.extensions.PluginDescriptor
import com.intellij.platform.settings.v2.LayerData
import com.intellij.platform.settings.v2.LayerProvider
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsContextKind
import com.intellij.platform.settings.v2.SettingsKey
import com.intellij.platform.settings.v2.SettingsVault
import com.intellij.platform.settings.v2.impl.cache.SettingsCacheStorage
import com.intellij.platform.settings.v2.impl.cache.SettingsSnapshotCache
import com.intellij.platform.settings.v2.impl.cache.isSnapshotCacheEnabled
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class SettingsVaultImpl(private val scope: CoroutineScope) : SettingsVault {

  /** Deduplicates same-key listeners before notifying any callback. */
  private class SettingsChangeEvents {
    /**
     * LinkedHashSet drops duplicates and keeps first-insertion order.
     */
    val contextual: LinkedHashSet<SettingsKeyWatch> = LinkedHashSet()
    val keyOnly: LinkedHashSet<SettingsKeyChangeEvent> = LinkedHashSet()
  }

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
  fun isDirty(context: SettingsContext): Boolean = unfinishedReloads.any { it.keepsDirty(context) }

  override suspend fun awaitReady(context: SettingsContext) {
    // first() checks the current generation at once, so this returns immediately when nothing is
    // dirty; otherwise it re-checks only when the generation changes.
    loadingGeneration.first { !isDirty(context) }
  }

  private suspend fun awaitAllReady(contexts: List<SettingsContext>) {
    // A single wait covers every context; it resumes only once all of them are clean at the same
    // generation.
    loadingGeneration.first { contexts.none { context -> isDirty(context) } }
  }

  suspend fun reload(scopeContext: SettingsContext) {
    reloadScope(storageScope(scopeContext))
  }

  companion object {
    private val LOG: Logger = logger<SettingsVaultImpl>()

    private val PERSIST_DEBOUNCE: Duration = 100.milliseconds

    /** The key's own identity followed by the discriminator identities of its storage chain. */
    private fun SettingsKey<*>.dependencyRoots(): Set<String> =
      (sequenceOf(identity) + storageChain().map { it.discriminatorKey.identity }).toCollection(LinkedHashSet())
  }
}
