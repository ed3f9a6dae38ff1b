package com.intellij.platform.settings.v2.impl

import com.intellij.platform.settings.v2.LayerProvider

/**
 * Removal only calls forgetProvider; nothing else is undone here.
 */
suspend fun forgetRemovedExtension(impl: SettingsVaultImpl, provider: LayerProvider) {
  impl.forgetProvider(provider)
}
