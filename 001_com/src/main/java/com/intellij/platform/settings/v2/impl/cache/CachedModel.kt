/*
 * Pairs the cached layers with a format version, so a snapshot written with another version can be
 * rejected when decoded.
 */
package com.intellij.platform.settings.v2.impl.cache

import kotlinx.serialization.Serializable

@Serializable
internal data class CachedModel(
  val version: Int,
  val layers: List<CachedLayer>,
)
