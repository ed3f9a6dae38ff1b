package com.intellij.platform.settings.v2.impl

import com.intellij.platform.settings.v2.SettingsContext

suspend fun persistUnit(
  impl: SettingsVaultImpl,
  storageContext: SettingsContext,
  coordinate: SettingsVaultImpl.LayerCoordinate,
) {
  // Persists right away, without the debounce delay that runSaverLoop applies.
  impl.persistNow(storageContext = storageContext, coordinate = coordinate)
}
