package com.intellij.platform.settings.v2.impl

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.settings.v2.LayerData
import com.intellij.platform.settings.v2.LayerLocality
import com.intellij.platform.settings.v2.LayerProvider
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsKey
import com.intellij.platform.settings.v2.SettingsMapKey
import com.intellij.platform.settings.v2.SettingsValue
import com.intellij.platform.settings.v2.SettingsVault
import com.intellij.platform.settings.v2.impl.providers.AppDefaultsLayerProvider
import com.intellij.platform.settings.v2.impl.providers.AppLayerProvider
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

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
class SettingsVaultImpl : SettingsVault {
  /** Returns the application settings context. */
  internal fun bootScope(): SettingsContext = AppSettingsContext

  @Volatile
  private var model: Map<String, ContextLayers> = emptyMap()

  private val vaultWriteMutex = Mutex()

  /** Layer data accepted by [push]. */
  private val incoming = Channel<LayerData>(Channel.UNLIMITED)

  /** Save channels per context identity and layer coordinate. */
  private val savingChannels = ConcurrentHashMap<Pair<String, LayerCoordinate>, Channel<Unit>>()

  /** Saves that are scheduled but not written yet, per context identity and layer coordinate. */
  private val pendingSaves = hashSetOf<Pair<String, LayerCoordinate>>()

  /** Pushes held back from processing. */
  private val heldPushes = arrayListOf<LayerData>()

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
  suspend fun forgetProvider(provider: LayerProvider) {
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
  fun snapshot(context: SettingsContext, key: SettingsKey<*>): List<SettingsValue.MapValue> {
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
  suspend fun <T> set(context: SettingsContext, key: SettingsKey<T>, value: T) =
    applyMutations(listOf(SetMutation(context, key, value)))

  /** Copies the slot [from] to the slot [to] of the map [mapKey] in the [context]. */
  suspend fun copySlot(context: SettingsContext, mapKey: SettingsMapKey, from: String, to: String) =
    applyMutations(listOf(CopySlotMutation(context, mapKey, from, to)))

  /** Drops the slot [value] of the map [mapKey] in the [context]. */
  suspend fun dropSlot(context: SettingsContext, mapKey: SettingsMapKey, value: String) =
    applyMutations(listOf(DropSlotMutation(context, mapKey, value)))

  /** Renames the [from] slot of the map [mapKey] in the [context] to [to] by copying it and dropping [from]. */
  suspend fun renameSlot(context: SettingsContext, mapKey: SettingsMapKey, from: String, to: String) =
    applyMutations(listOf(
      CopySlotMutation(context, mapKey, from, to),
      DropSlotMutation(context, mapKey, from),
    ))

  /** A change requested through [set], [copySlot], [dropSlot] or [renameSlot]. */
  private sealed class Mutation {
    abstract val key: SettingsKey<*>
  }

  private class SetMutation<out T>(val context: SettingsContext, override val key: SettingsKey<T>, val value: T) : Mutation()

  /** A mutation of a slot of a map key. */
  private sealed class SlotMutation : Mutation() {
    abstract val mapKey: SettingsMapKey
    /**
     * Slot mutations report the map key as their key.
     */
    override val key: SettingsKey<*> get() = mapKey
  }

  private class CopySlotMutation(
    val context: SettingsContext,
    override val mapKey: SettingsMapKey,
    val from: String,
    val to: String,
  ) : SlotMutation()

  private class DropSlotMutation(
    val context: SettingsContext,
    override val mapKey: SettingsMapKey,
    val slot: String,
  ) : SlotMutation()

  private class SettingsKeyChangeEvent(val key: SettingsKey<*>, val value: SettingsValue?)

  private class SettingsChangeEvents {
    /**
     * Insertion order is kept, and equal entries are stored once. SettingsKeyChangeEvent defines
     * no equals, so two separate instances are both kept.
     */
    val contextual: LinkedHashSet<SettingsKeyWatch> = linkedSetOf()
    val keyOnly: LinkedHashSet<SettingsKeyChangeEvent> = LinkedHashSet()
  }

  companion object {
    private val LOG = Logger.getInstance(SettingsVaultImpl::class.java)
  }
}
