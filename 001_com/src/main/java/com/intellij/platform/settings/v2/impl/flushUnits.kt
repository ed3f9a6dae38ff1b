package com.intellij.platform.settings.v2.impl

import com.intellij.platform.settings.v2.SettingsContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Persists every unit in its own child coroutine of this scope.
fun CoroutineScope.flushUnits(impl: SettingsVaultImpl, units: List<Pair<SettingsContext, SettingsVaultImpl.LayerCoordinate>>) {
  for ((storageContext, coordinate) in units) {
    // Children run concurrently. The scope completes only after all of them, and by default one
    // failure cancels the rest.
    launch { persistUnit(impl, storageContext = storageContext, coordinate = coordinate) }
  }
}
