package com.intellij.platform.settings.v2.impl

import com.intellij.ide.AppLifecycleListener
import com.intellij.platform.ide.progress.ModalTaskOwner
import com.intellij.platform.ide.progress.TaskCancellation
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsVault

/**
 * Before the application closes, flushes the app settings context and saves the app
 * settings cache if it is dirty, under a non-cancellable modal progress.
 */
internal class SettingsAppLifecycleListener : AppLifecycleListener {
  override fun beforeAppWillBeClosed(isRestart: Boolean) {
    // Non-cancellable, so closing cannot stop between the flush and the cache save.
    runWithModalProgressBlocking(ModalTaskOwner.guess(), SettingsV2Bundle.message("progress.title.saving.settings"), TaskCancellation.nonCancellable()) {
      val vault = SettingsVault.getInstance()
      // The flush runs before the dirty check, so changes pending in the app context are included
      // in what gets saved.
      vault.flush(SettingsContext.app())
      (vault as SettingsVaultImpl).saveAppCacheIfDirty()
    }
  }
}
