package com.intellij.platform.settings.v2.impl.cache

import com.intellij.platform.settings.v2.SettingsValue
import kotlinx.serialization.Serializable

/**
 * A value that was stored in the cache. The field types must fit the underlying serialization format.
 */
@Serializable
internal data class CachedLayer(
  val contextId: String,
  val providerId: String,
  val locality: String,
  val value: SettingsValue.MapValue,
)
