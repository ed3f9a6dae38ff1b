/*
 * Records which migrations have finished as an immutable, serializable map from ledger key to
 * completion time. Updates return a new copy instead of changing this one.
 */
package com.intellij.platform.settings.v2.impl

import java.time.Instant
import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

@Serializable
@ApiStatus.Internal
internal data class SettingsMigrationLedger(
  val completed: Map<String, String> = emptyMap(),
) {
  /**
   * Only the presence of the key counts, so the stored timestamp never affects the result.
   */
  fun isCompleted(migration: SettingsMigrationIdentity): Boolean = completed.containsKey(migration.ledgerEntryKey)

  fun withCompleted(migration: SettingsMigrationIdentity, completedAt: Instant = Instant.now()): SettingsMigrationLedger {
    // Completing the same migration again replaces its earlier timestamp, because map plus
    // overwrites an existing key.
    return copy(completed = completed + (migration.ledgerEntryKey to completedAt.toString()))
  }
}
