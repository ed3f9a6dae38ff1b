/*
 * Builds a LayerData for one context, provider and locality from a decoded map by copying each
 * top-level entry into a builder.
 */
package com.intellij.platform.settings.v2.impl

import com.intellij.platform.settings.v2.LayerData
import com.intellij.platform.settings.v2.LayerLocality
import com.intellij.platform.settings.v2.LayerProvider
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsValue.MapValue

/**
 * An empty map goes straight to LayerData.empty and skips the builder.
 */
internal fun layerData(context: SettingsContext, provider: LayerProvider, map: MapValue, locality: LayerLocality): LayerData =
  if (map.isEmpty()) LayerData.empty(context, provider, locality)
  else LayerData.Builder(context, provider, locality).apply { for ((id, v) in map.values) set(id, v) }.build()
