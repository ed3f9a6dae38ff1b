package com.intellij.platform.settings.v2.impl

import com.intellij.platform.settings.v2.LayerProvider
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsContextKind
import com.intellij.platform.settings.v2.SettingsVault
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

internal class SettingsVaultImpl : SettingsVault {

  private val notificationLock = Any()

  // Accessed under notificationLock
  private val unfinishedReloads = CopyOnWriteArrayList<UnfinishedReload>()

  /**
   * One mutex per kind, created up front so every kind has an entry.
   */
  private val reloadMutexes: Map<SettingsContextKind, Mutex> =
    SettingsContextKind.entries.associateWithTo(HashMap()) { Mutex() }

  // Incremented when a reload starts and again when it finishes
  private val loadingGeneration = MutableStateFlow(0)

  private fun storageScope(scopeContext: SettingsContext): SettingsContext {
    // Starts from scopeContext and swaps in any ancestor storage context, so with no providers the
    // result is scopeContext.
    return LayerProvider.EP_NAME.extensionList
      .map { it.storageContext(scopeContext) }
      // the widest of all
      .fold(scopeContext) { widest, storageContext ->
        if (storageContext.isAncestorOf(widest, true))
          storageContext else widest
      }
  }

  private suspend fun reloadScope(scopeContext: SettingsContext) {
    val unfinishedReload = UnfinishedReload(scopeContext)
    synchronized(notificationLock) {
      // Registered before the generation bump, so anyone reacting to the new generation sees this
      // reload.
      unfinishedReloads.add(unfinishedReload)
    }

    // for settings loading to be blocked
    loadingGeneration.update { it + 1 }

    val mutexHolder = HeldReloadMutexes(reloadMutexes)
    try {
      // Waits for every child started during installation before the finally block runs.
      coroutineScope {
        installKindByKind(unfinishedReload, mutexHolder)
      }
    }
    finally {
      // releases all obtained locks. run in non-cancellable context to make sure that other reloads will be able to proceed once curr op is released
      withContext(NonCancellable) {
        mutexHolder.unlockAllMutexes()

        synchronized(notificationLock) {
          unfinishedReloads.remove(unfinishedReload)
        }

        // settings loading can unblock
        loadingGeneration.update { it + 1 }
      }
    }
  }

}
