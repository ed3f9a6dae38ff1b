package com.intellij.platform.settings.v2

import com.intellij.openapi.extensions.PluginId
import com.intellij.platform.settings.v2.SettingsValue.MapValue
import org.jetbrains.annotations.TestOnly
import org.jetbrains.annotations.ApiStatus

/**
 * A settings key whose value is a map of slots; the slot in use is selected by the string value of
 * [discriminatorKey].
 */
@ApiStatus.Experimental
class SettingsMapKey(name: String, val discriminatorKey: SettingsKey<String>, storageKey: SettingsMapKey? = null) :
  SettingsKey<MapValue>(name, SettingsValue.EMPTY_MAP, DumbMapValueSerializer, storageKey = storageKey) {

  /**
   * Computed once on first use; the "@" prefix marks this identity as belonging to a map key.
   */
  override val identity: String by lazy {
    "@${rawIdentity(storagePrefix, name)}"
  }

  /**
   * A map key is not read as a single value, so resolving it directly is rejected.
   */
  override fun resolve(context: SettingsContext): MapValue {
    // Always throws: a map key's contents are reached through subStorage, never by resolving the
    // key itself.
    throw UnsupportedOperationException("SettingsMapKey should not be used directly")
  }

  @TestOnly
  override fun withTestPluginId(pluginId: PluginId): SettingsMapKey {
    // Overridden only to narrow the return type, so chained calls keep SettingsMapKey.
    super.withTestPluginId(pluginId)
    return this
  }

  /**
   * Collects, for every storage holding this map key, the map of the slot selected by the current
   * [discriminatorKey] value; storages without such a slot are skipped.
   */
  fun subStorage(context: SettingsContext, filterKey: SettingsKey<*>): List<MapValue> {
    val unresolvedStorages = this.storage(context, filterKey).mapNotNull { it[this] as? MapValue }
    // Returning early skips reading the discriminator when no storage holds this key.
    if (unresolvedStorages.isEmpty()) {
      return emptyList()
    }
    // Read once, so every storage is searched for the same slot.
    val discriminatorValue = discriminatorValue(context)
    return unresolvedStorages.mapNotNull { storageMap: MapValue -> storageMap[discriminatorValue] as? MapValue }
  }

  /**
   * Returns the selected slot: the discriminator pinned on [context], or else the current value of [discriminatorKey].
   */
  @ApiStatus.Internal
  fun discriminatorValue(context: SettingsContext): String {
    // A discriminator pinned on the context wins; the key's current value is only the fallback.
    return context.discriminator(discriminatorKey) ?: discriminatorKey.get(context)
  }

  /**
   * Returns the discriminator pinned on [context] for a write of [writtenKey]. Throws
   * [UnpinnedDiscriminatorException] when the discriminator is not pinned on [context].
   */
  @ApiStatus.Internal
  fun pinnedDiscriminatorValue(context: SettingsContext, writtenKey: SettingsKey<*>): String {
    // Unlike discriminatorValue, there is no fallback here: a write needs an explicitly pinned
    // slot.
    return context.discriminator(discriminatorKey) ?: throw UnpinnedDiscriminatorException(writtenKey, this)
  }

  /**
   * Copies slot [from] of this map key to slot [to].
   * A convenience shortcut for [SettingsVault.copySlot].
   */
  suspend fun copySlot(context: SettingsContext, from: String, to: String) {
    SettingsVault.getInstance().copySlot(context, this, from, to)
  }

  /**
   * Removes slot [value] of this map key. A convenience shortcut for [SettingsVault.dropSlot].
   */
  suspend fun dropSlot(context: SettingsContext, value: String) {
    SettingsVault.getInstance().dropSlot(context, this, value)
  }

  /**
   * Renames slot [from] of this map key to [to]. A convenience shortcut for [SettingsVault.renameSlot].
   */
  suspend fun renameSlot(context: SettingsContext, from: String, to: String) {
    SettingsVault.getInstance().renameSlot(context, this, from, to)
  }
}
