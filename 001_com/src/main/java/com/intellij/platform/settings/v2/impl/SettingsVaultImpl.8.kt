package com.intellij.platform.settings.v2.impl

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.platform.settings.v2.ContextFactory
import com.intellij.platform.settings.v2.LayerData
import com.intellij.platform.settings.v2.LayerLocality
import com.intellij.platform.settings.v2.LayerProvider
import com.intellij.platform.settings.v2.ProjectAware
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsKey
import com.intellij.platform.settings.v2.SettingsValue
import com.intellij.platform.settings.v2.SettingsVault
import com.intellij.platform.settings.v2.impl.cache.CachedLayer
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class SettingsVaultImpl : SettingsVault {

  /**
   * Collects change events while the write lock is held so listeners can be told after it is
   * released. The linked sets drop duplicates and keep first-seen order.
   */
  private class SettingsChangeEvents {
    val contextual = LinkedHashSet<SettingsKeyWatch>()
    val keyOnly = LinkedHashSet<SettingsKeyChangeEvent>()
  }

  companion object {
    /** The key's own identity followed by the discriminator key identities of its storage chain. */
    private fun SettingsKey<*>.dependencyRoots(): Set<String> {
      // The linked set keeps the key's own identity first and the storage chain order after it.
      // Repeated identities appear once.
      return (sequenceOf(identity) + storageChain().map { it.discriminatorKey.identity }).toCollection(LinkedHashSet())
    }
  }

  /** Layer data per context identity; replaced as a whole on every mutation. */
  @Volatile
  private var model: Map<String, ContextLayers> = emptyMap()

  /** Serializes all model mutations. */
  private val vaultWriteMutex: Mutex = Mutex()

  /** Incoming layer data, drained by processPendingPushes. */
  private val incoming: Channel<LayerData> = Channel(capacity = Channel.UNLIMITED)

  /** Dirty storage units: (storageContext identity, layer coordinate). */
  private val pendingSaves: HashSet<Pair<String, LayerCoordinate>> = HashSet()

  /** Pushes held back while their store is dirty. */
  private val heldPushes: ArrayList<LayerData> = ArrayList()

  override suspend fun flush(scopeContext: SettingsContext) {
    // Takes a snapshot of the dirty units under the lock. Each unit is checked again before it is
    // saved, because another flush may have committed it in the meantime.
    val units = vaultWriteMutex.withLock { pendingUnitsUnder(scopeContext) }
    coroutineScope {
      for ((storageContext, coordinate) in units) {
        launch {
          // Removing the unit and capturing its data in one locked step keeps the saved snapshot
          // consistent with the dirty flag. The save itself runs outside the lock.
          val captured = vaultWriteMutex.withLock {
            if (!pendingSaves.remove(storageContext.identity to coordinate)) {
              return@launch // already committed
            }
            // One storage unit can hold several contexts, so every context that maps to the same
            // storage identity is saved together.
            storageContextData(storageContext, coordinate)
          }
          runCatching {
            coordinate.provider.save(storageContext, coordinate.locality, captured)
          }.onFailure { error ->
            currentCoroutineContext().ensureActive()
            logger<SettingsVault>().error(
              "save of '${coordinate.provider::class.java.name}' (${coordinate.locality}) failed",
              error,
            )
          }
        }
      }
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
        currentModel = install(currentModel, context, coordinate, data)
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
      null -> without(currentModel, layerData.context, coordinate)
      else -> install(currentModel, layerData.context, coordinate, newData)
    }
  }
}
