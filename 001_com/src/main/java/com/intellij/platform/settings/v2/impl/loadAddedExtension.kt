package com.intellij.platform.settings.v2.impl

import com.intellij.platform.settings.v2.LayerProvider

/**
 * Loads the added provider using the scope returned by bootScope().
 */
suspend fun loadAddedExtension(impl: SettingsVaultImpl, provider: LayerProvider) {
  impl.loadFrom(provider, impl.bootScope())
}
