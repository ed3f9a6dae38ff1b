package com.intellij.platform.settings.v2.impl.cache

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import kotlinx.serialization.SerializationException
import kotlinx.serialization.protobuf.ProtoBuf

/**
 * Codec for the settings cache snapshot. A cache that fails to decode, or that was written with a different [VERSION],
 * is ignored and yields `null`.
 */
internal object SettingsCacheSerializer {
  private const val VERSION = 3

  private val LOG: Logger = logger<SettingsCacheSerializer>()

  /**
   * Fields equal to their defaults are still written.
   */
  private val protoBuf: ProtoBuf = ProtoBuf { encodeDefaults = true }

  fun encode(layers: List<CachedLayer>): ByteArray =
    protoBuf.encodeToByteArray(CachedModel.serializer(), CachedModel(VERSION, layers))

  fun decode(bytes: ByteArray): List<CachedLayer>? {
    try {
      val model = protoBuf.decodeFromByteArray(CachedModel.serializer(), bytes)
      // A mismatched version is expected, not an error, so it is logged at info and treated as no
      // cache.
      return if (model.version == VERSION) {
        model.layers
      }
      else {
        LOG.info("Ignoring settings cache: version ${model.version} != $VERSION")
        null
      }
    }
    catch (e: SerializationException) {
      LOG.warn("Ignoring malformed settings cache", e)
      return null
    }
  }
}
