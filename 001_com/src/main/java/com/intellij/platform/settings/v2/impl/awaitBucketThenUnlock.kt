package com.intellij.platform.settings.v2.impl

import com.intellij.platform.settings.v2.SettingsContextKind
import kotlinx.coroutines.Job

suspend fun awaitBucketThenUnlock(
  bucketInstall: Job,
  heldReloadMutexes: SettingsVaultImpl.HeldReloadMutexes,
  widerKind: SettingsContextKind,
) {
  // join returns once the install job completes, whether it succeeded, failed or was cancelled.
  bucketInstall.join()
  heldReloadMutexes.unlock(widerKind)
}
