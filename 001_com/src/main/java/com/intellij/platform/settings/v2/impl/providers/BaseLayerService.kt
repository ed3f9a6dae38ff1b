package com.intellij.platform.settings.v2.impl.providers

import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.rethrowControlFlowException
import com.intellij.platform.settings.v2.LayerData
import com.intellij.platform.settings.v2.LayerLocality
import com.intellij.platform.settings.v2.LayerProvider
import com.intellij.platform.settings.v2.SaveResult
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsValue
import com.intellij.platform.settings.v2.SettingsVault
import com.intellij.platform.settings.v2.impl.SettingsDecodingException
import com.intellij.platform.settings.v2.impl.layerData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

internal abstract class BaseLayerService(private val scope: CoroutineScope) : Disposable {
  private val refreshingChannels: ConcurrentHashMap<String, Channel<Unit>> = ConcurrentHashMap()

  open val localities: List<LayerLocality> = LayerLocality.entries

  protected abstract suspend fun read(storageContext: SettingsContext, locality: LayerLocality): SettingsValue.MapValue

  protected abstract suspend fun write(storageContext: SettingsContext, locality: LayerLocality, data: SettingsValue.MapValue)

  abstract fun availableLocalities(context: SettingsContext): Set<LayerLocality>

  open fun storageContext(context: SettingsContext): SettingsContext = context.realContext

  /**
   * Request data of this service.
   *
   * @param scopeContext context for which we want to request data of this service.
   * @return list of data requests for all layers
   */
  abstract suspend fun requestData(scopeContext: SettingsContext): List<LayerData>

  /**
   * Splits data from a [locality][LayerLocality] into per-layer [MapValue]s. The inheritors must override [.write] method to
   * write data properly.
   *
   * @param storageContext the context object for which the split is performed
   * @param locality the layer type for which the data is split
   * @param model model to be separated for different [SettingsContext]s
   * @return list of all split models for provided context
   */
  protected open suspend fun split(
    storageContext: SettingsContext,
    locality: LayerLocality,
    model: SettingsValue.MapValue
  ): List<Pair<SettingsContext, SettingsValue.MapValue>> {
    // Use simple `write` implementation, which doesn't do any splitting
    return listOf(storageContext to model)
  }

  protected abstract val providerClass: Class<out LayerProvider>

  open suspend fun writeData(
    storageContext: SettingsContext,
    locality: LayerLocality,
    slices: Map<SettingsContext, SettingsValue.MapValue>,
  ): SaveResult {
    // A missing slice for this context still triggers a write, with an empty map.
    val value = slices[storageContext] ?: SettingsValue.MapValue(emptyMap())
    write(storageContext, locality, value)
    return SaveResult.SAVED
  }

  protected fun logDroppedSave(
    storageContext: SettingsContext,
    locality: LayerLocality,
    slices: Map<SettingsContext, SettingsValue.MapValue>,
    reason: String,
  ) {
    // Keys are replaced by context identities so the slices can be rendered as JSON.
    val droppedSlices = JsonConfigFile.toJson(SettingsValue.MapValue.wrapOwned(slices.mapKeys { it.key.identity }))
    LOG.warn("Dropping the '$locality' settings of '${storageContext.identity}': $reason. The dropped settings: $droppedSlices")
  }

  protected suspend fun load(storageContext: SettingsContext) : List<LayerData> {
    // Without a registered provider, nothing is read and no layers are returned.
    val provider = layerProvider(providerClass) ?: return emptyList()
    val destination = mutableListOf<LayerData>()

    for (locality in localities) {
      val data = try {
        read(storageContext, locality)
      }
      catch (e: SettingsDecodingException) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Skipping '$locality' layer for '${storageContext.identity}': stored settings are malformed", e)
        }
        // A malformed layer is skipped, and the remaining localities still load.
        continue // stored values of this layer are malformed; skipping
      }

      val split = split(storageContext, locality, data)
      // Each split slice becomes its own LayerData, tagged with the locality it was read from.
      destination.addAll(split.map { (layerContext, layer) -> layerData(layerContext, provider, layer, locality)})
    }

    return destination
  }

  protected fun refresh(storageContext: SettingsContext) {
    // One conflated channel and one collector coroutine are created per context identity, so
    // refresh requests that arrive during a running load collapse into a single further reload.
    refreshingChannels.computeIfAbsent(storageContext.identity) { refresherChannel(storageContext) }.trySend(Unit)
  }

  private fun refresherChannel(storageContext: SettingsContext): Channel<Unit> {
    // CONFLATED keeps only the latest pending signal, so trySend never suspends and never fails
    // while the channel is open.
    val channel = Channel<Unit>(Channel.CONFLATED)
    scope.launch {
      // The loop ends only once the channel is closed; until then it waits for the next refresh
      // signal.
      while (channel.receiveCatching().isSuccess) {
        try {
          val vault = SettingsVault.getInstance()
          load(storageContext).forEach {
            vault.push(it)
          }
        }
        catch (e: Exception) {
          // Cancellation is rethrown so the coroutine stops. Any other failure is logged, and the
          // loop keeps serving later refreshes.
          rethrowControlFlowException(e)
          LOG.error("Failed to refresh settings for '${storageContext.identity}'", e)
        }
      }
    }
    return channel
  }

  override fun dispose() {}

  private companion object {
    private val LOG: Logger = Logger.getInstance(BaseLayerService::class.java)
  }
}
