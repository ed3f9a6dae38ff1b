package com.intellij.platform.settings.v2.impl

import com.intellij.platform.settings.v2.SettingsContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel

suspend fun runSaverLoop(
  channel: Channel<Unit>,
  impl: SettingsVaultImpl,
  storageContext: SettingsContext,
  coordinate: SettingsVaultImpl.LayerCoordinate,
) {
  while (true) {
    val receiveResult = channel.receiveCatching()
    // A failed receive means the channel was closed; receiveCatching reports this instead of
    // throwing, so the loop ends.
    if (!receiveResult.isSuccess) break
    // Collapse a burst of updates into one persist call by sleeping briefly.
    delay(SettingsVaultImpl.PERSIST_DEBOUNCE)
    impl.persistNow(storageContext = storageContext, coordinate = coordinate)
  }
}
