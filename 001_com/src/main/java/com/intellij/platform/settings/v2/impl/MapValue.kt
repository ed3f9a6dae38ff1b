/*
 * Non-mutating edits on nested MapValue trees. Each helper returns a new map that rebuilds only
 * the maps along the changed path and reuses the rest as they are.
 */
package com.intellij.platform.settings.v2.impl

import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsKey
import com.intellij.platform.settings.v2.SettingsValue
import com.intellij.platform.settings.v2.SettingsValue.MapValue

/**
 * Serializes value with the key's own serializer and stores it under the key's identity, nested
 * beneath one (map identity, pinned discriminator value) pair per storage map.
 */
internal fun <T> MapValue.with(context: SettingsContext, key: SettingsKey<T>, value: T): MapValue =
  splice(this, slotPath(key, context), key.identity, key.serializer.serialize(value))

/** Root-to-leaf path of `(mapId, pinnedValue)` hops. */
private fun slotPath(key: SettingsKey<*>, context: SettingsContext): List<String> = buildList {
  // Reversed so the outermost map comes first; a chain [A, B] yields the path [B.id, B.pin, A.id,
  // A.pin].
  for (map in key.storageChain().toList().asReversed()) {
    add(map.identity)
    add(map.pinnedDiscriminatorValue(context, key))
  }
}

/**
 * Copies [mapId]'s slot [from] to [to] (no-op if absent). The value is shared, not copied.
 */
internal fun MapValue.copySubMap(mapId: String, from: String, to: String): MapValue {
  val sub = get(mapId) as? MapValue ?: return this
  // A missing sub-map or slot returns the receiver unchanged.
  val existing = sub.get(from) ?: return this
  // An existing slot at to is overwritten.
  val updated = sub.values + (to to existing)
  return MapValue.wrapOwned(values + (mapId to MapValue.wrapOwned(updated)))
}

internal fun MapValue.dropSubMap(mapId: String, value: String): MapValue {
  val sub = get(mapId) as? MapValue ?: return this
  // Removing an absent slot returns the receiver unchanged.
  if (sub.get(value) == null) return this
  val newSub = sub.values - value
  // When the last slot goes, the whole mapId entry is removed, so no empty sub-map is left behind.
  return if (newSub.isEmpty()) MapValue.wrapOwned(values - mapId)
  else MapValue.wrapOwned(values + (mapId to MapValue.wrapOwned(newSub)))
}

private fun splice(root: MapValue, path: List<String>, leafId: String, value: SettingsValue): MapValue {
  // Base case: all hops are consumed, so the leaf is set on the current map.
  if (path.isEmpty()) return MapValue.wrapOwned(root.values + (leafId to value))
  val head = path.first()
  // A missing or non-map intermediate starts from an empty map, which creates the path on demand
  // and replaces any non-map value there.
  val child = (root.get(head) as? MapValue) ?: SettingsValue.EMPTY_MAP
  return MapValue.wrapOwned(root.values + (head to splice(child, path.drop(1), leafId, value)))
}
