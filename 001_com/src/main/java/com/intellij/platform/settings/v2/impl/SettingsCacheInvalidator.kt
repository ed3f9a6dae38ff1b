/*
 * Clears the whole settings cache storage whenever IDE caches are invalidated.
 */
package com.intellij.platform.settings.v2.impl

import com.intellij.ide.caches.CachesInvalidator
import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.settings.v2.impl.cache.SettingsCacheStorage
import java.io.IOException

/**
 * Invalidates the whole settings cache storage when IDE caches are invalidated.
 */
internal class SettingsCacheInvalidator : CachesInvalidator() {
  override fun invalidateCaches() {
    try {
      SettingsCacheStorage.invalidateAll()
    }
    catch (e: IOException) {
      // The IOException is logged as a warning and not rethrown, so invalidateCaches returns
      // normally.
      Logger.getInstance(SettingsCacheInvalidator::class.java).warn("Failed to stamp the settings cache invalidation marker", e)
    }
  }
}
