/*
 * Requests the SettingsVault service asynchronously once the application has initialized, so the
 * service is created at startup instead of on first use.
 */
package com.intellij.platform.settings.v2.impl

import com.intellij.ide.ApplicationInitializedListener
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.platform.settings.v2.SettingsVault

/**
 * Eagerly initializes [SettingsVault] at application startup.
 */
class SettingsVaultInitializer : ApplicationInitializedListener {
  /**
   * The returned instance is discarded; only the act of creating it matters.
   */
  override suspend fun execute() {
    (ApplicationManager.getApplication() as ComponentManagerEx).getServiceAsync(SettingsVault::class.java)
  }
}
