package com.intellij.platform.settings.v2.impl

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.diagnostic.rethrowControlFlowException
import com.intellij.platform.settings.v2.LayerData
import com.intellij.platform.settings.v2.LayerProvider
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsContextKind
import com.intellij.platform.settings.v2.SettingsVault
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class SettingsVaultImpl : SettingsVault {
  private companion object {
    val LOG: Logger = logger<SettingsVaultImpl>()
  }

  /**
   * The whole model, replaced as a whole under [vaultWriteMutex].
   * Readers take one volatile read into a local and work on that captured map.
   */
  @Volatile
  private var model: Map<String, ContextLayers> = emptyMap()

  private val vaultWriteMutex: Mutex = Mutex()

  /**
   * Storage context identities and coordinates of layers whose save is still pending;
   * [sweepStale] keeps these layers.
   */
  private val pendingSaves: HashSet<Pair<String, LayerCoordinate>> = HashSet()

  /**
   * The loading generation, incremented after every bucket installed by [installBucket].
   */
  private val loadingGeneration: MutableStateFlow<Int> = MutableStateFlow(0)

  private val migrationRunner: SettingsMigrationRunner = SettingsMigrationRunner()

  private class SettingsChangeEvents {
    val contextual: LinkedHashSet<SettingsKeyWatch> = LinkedHashSet()
    val keyOnly: LinkedHashSet<SettingsKeyChangeEvent> = LinkedHashSet()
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
}
