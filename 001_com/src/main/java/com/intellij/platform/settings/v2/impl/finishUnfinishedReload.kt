package com.intellij.platform.settings.v2.impl

suspend fun finishUnfinishedReload(
  impl: SettingsVaultImpl,
  heldReloadMutexes: SettingsVaultImpl.HeldReloadMutexes,
  reload: SettingsVaultImpl.UnfinishedReload,
) {
  // Every held reload mutex is released before finishReload runs.
  heldReloadMutexes.unlockAll()
  impl.finishReload(reload)
}
