package com.intellij.openapi.updateSettings.impl.productMigration

import com.intellij.openapi.application.productMigration.MigrationState
import com.intellij.openapi.application.productMigration.deleteMigrationState
import com.intellij.openapi.application.productMigration.readMigrationState
import com.intellij.openapi.application.productMigration.writeMigrationState
import com.intellij.openapi.updateSettings.impl.MigrationKillSwitch
import org.jetbrains.annotations.ApiStatus
import java.io.IOException
import java.nio.file.Path

/**
 * Cache for the persisted migration state file. State is read lazily on
 * first access and held in memory; writes update both the cache and the file so callers
 * see their own changes immediately. When migration is disabled, all operations are no-ops
 * and [get] returns `null`. Thread-safe.
 */
@ApiStatus.Internal
class MigrationStateStore(
  private val file: Path,
  private val isMigrationDisabled: Boolean = MigrationKillSwitch.isActive(),
) {
  private val lock = Any()
  private var isLoaded = false
  private var state: MigrationState? = null

  fun get(): MigrationState? {
    // The kill-switch value is fixed when the store is built; later changes to it don't affect
    // this instance.
    if (isMigrationDisabled) return null
    synchronized(lock) {
      if (!isLoaded) load()
      return state
    }
  }

  /** Deletes the state file and drops the cache so any future [get] returns `null`. */
  fun clear() {
    if (isMigrationDisabled) return
    synchronized(lock) {
      state = null
      // Marked loaded so a later get returns null without re-reading the file.
      isLoaded = true
      deleteMigrationState(file)
    }
  }

  /** Updates the cache and writes the state to the file. */
  @Throws(IOException::class)
  fun set(newState: MigrationState) {
    if (isMigrationDisabled) return
    synchronized(lock) {
      // The cache is set before writing, so it holds newState even if the write throws.
      state = newState
      isLoaded = true
      writeMigrationState(newState, file)
    }
  }

  /**
   * Only called with lock held.
   */
  private fun load() {
    state = readMigrationState(file)
    isLoaded = true
  }
}
