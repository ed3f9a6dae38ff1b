package com.intellij.platform.settings.v2.impl

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.diagnostic.rethrowControlFlowException
import com.intellij.platform.settings.v2.EDIT_TEAM_LAYER
import com.intellij.platform.settings.v2.KeyLocality
import com.intellij.platform.settings.v2.LayerLocality
import com.intellij.platform.settings.v2.LayerProvider
import com.intellij.platform.settings.v2.SaveResult
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsKey
import com.intellij.platform.settings.v2.SettingsValue
import com.intellij.platform.settings.v2.SettingsVault
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SettingsVaultImpl internal constructor(private val scope: CoroutineScope) : SettingsVault {

  /** The vault state, replaced as a whole; writers hold [vaultWriteMutex]. */
  @Volatile
  private lateinit var model: Map<String, ContextLayers>

  /** Guards map mutations and changesets; notifications go after it. */
  private val vaultWriteMutex: Mutex = Mutex()

  /** One conflated saver channel per layer slot (storage context identity → layer). */
  private val savingChannels: ConcurrentHashMap<Pair<String, LayerCoordinate>, Channel<Unit>> = ConcurrentHashMap()

  /** One write mutex per layer slot, so writes of the same slot never overlap. */
  private val writeMutexes: ConcurrentHashMap<Pair<String, LayerCoordinate>, Mutex> = ConcurrentHashMap()

  /** Layer slots with data not yet persisted, keyed by storage context identity
   * and layer. Guarded by [vaultWriteMutex]. */
  private val pendingSaves: HashSet<Pair<String, LayerCoordinate>> = HashSet()


  // region mutations

  private fun planMutation(mutation: Mutation): MutationPlan {
    val localities = writeLocalities(mutation.key, mutation.context)
    // Walks from the mutation's context up through its parents and stops at the first one that the
    // key's filter admits and where some provider takes the write. Reversed order means
    // later-registered providers win.
    return generateSequence(mutation.context) { it.parent }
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

  private sealed class Mutation {
    abstract val context: SettingsContext
    abstract val key: SettingsKey<*>

    /** Throws on validation errors. */
    open fun validate() {}

    /** Returns [map] with this mutation applied for [targetContext]. */
    abstract fun apply(map: SettingsValue.MapValue, targetContext: SettingsContext): SettingsValue.MapValue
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
      scope.launch {
        for (ignored in channel) {
          persistNow(storageContext, coordinate)
        }
      }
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

  private class SettingsChangeEvents {
    /**
     * Sets drop duplicate events but keep the order in which they were collected.
     */
    val contextual: LinkedHashSet<SettingsKeyWatch> = LinkedHashSet()
    val keyOnly: LinkedHashSet<SettingsKeyChangeEvent> = LinkedHashSet()
  }

  companion object {
    private val LOG: Logger = logger<SettingsVaultImpl>()
  }

}
