package com.intellij.platform.settings.v2

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.platform.settings.v2.SettingsValue.MapValue
import org.jetbrains.annotations.ApiStatus

/**
 * A source of settings layers: it answers the layers under a scope context and stores the writes of its
 * layers. Registered in order, widest first; a later provider's layer wins over an earlier one's.
 */
@ApiStatus.Internal
interface LayerProvider {
  /** The kinds of contexts this provider has layers for. */
  val contextKindRange: SettingsContextKindRange

  /** The context whose stored unit holds the layer of [context]. */
  fun storageContext(context: SettingsContext): SettingsContext

  /** The layers of this provider at [scopeContext] and below it. */
  suspend fun requestData(scopeContext: SettingsContext): List<LayerData>

  fun acceptsKey(key: SettingsKey<*>): Boolean

  /** The localities this provider takes writes for at [context]. */
  fun availableLocalities(context: SettingsContext): Set<LayerLocality>

  /** Stores the [slices] of every context held in the unit of [storageContext]. */
  suspend fun writeData(storageContext: SettingsContext, locality: LayerLocality, slices: Map<SettingsContext, MapValue>): SaveResult

  companion object {
    val EP_NAME: ExtensionPointName<LayerProvider> = ExtensionPointName("com.intellij.settings.v2.layerProvider")
  }
}

/** One layer: the [map] of a provider's [locality] at a [context]. */
@ApiStatus.Internal
class LayerData private constructor(
  val context: SettingsContext,
  val provider: LayerProvider,
  val locality: LayerLocality,
  val map: MapValue,
) {
  val isEmpty: Boolean get() = map.isEmpty()

  class Builder(private val context: SettingsContext, private val provider: LayerProvider, private val locality: LayerLocality) {
    private val values = LinkedHashMap<String, SettingsValue>()

    fun set(id: String, value: SettingsValue): Builder = apply { values[id] = value }

    fun build(): LayerData = LayerData(context, provider, locality, MapValue.wrapOwned(values))
  }

  companion object {
    fun empty(context: SettingsContext, provider: LayerProvider, locality: LayerLocality): LayerData =
      LayerData(context, provider, locality, SettingsValue.EMPTY_MAP)
  }
}

/** Who a layer is for: the team (kept in version control), this machine, or the environment. */
@ApiStatus.Experimental
enum class LayerLocality {
  TEAM, LOCAL, ENVIRONMENTAL;

  companion object {
    /** The environment wins over this machine, which wins over the team. */
    val byResolutionPrecedence: List<LayerLocality> = listOf(ENVIRONMENTAL, LOCAL, TEAM)
  }
}

/** Which layers a key is read from and written to. */
@ApiStatus.Experimental
enum class KeyLocality(private val accepted: Set<LayerLocality>, val writePreference: List<LayerLocality>) {
  /** Read from every layer; written to this machine's layer unless the team layer is edited. */
  SHAREABLE(LayerLocality.entries.toSet(), listOf(LayerLocality.LOCAL, LayerLocality.TEAM));

  fun accepts(locality: LayerLocality): Boolean = locality in accepted
}

@ApiStatus.Internal
enum class SaveResult {
  SAVED,
  /** The provider could not store the layer; the vault forgets its data. */
  DROPPED,
}
